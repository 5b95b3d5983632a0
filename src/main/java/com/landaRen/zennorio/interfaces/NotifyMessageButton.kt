/*
 * Holds an acknowledge button's text, action name and link, with Action listing known actions.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep

@Keep
data class NotifyMessageButton(val text: String, val action: String, val link: String) {
    enum class Action {
        DEFAULT,
        EXTERNAL_LINK,
    }
}
