/*
 * Pairs a placeholder value with a type name that is matched against Type names.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep

@Keep
data class NotifyMessagePlaceHolder(val type: String, val value: String) {

    enum class Type {
        DEFAULT,
        TIMESTAMP,
        I18N,
    }
}
