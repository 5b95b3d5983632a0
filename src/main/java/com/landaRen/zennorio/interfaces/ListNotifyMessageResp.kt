/*
 * Response holding a list of NotifyMessage. @Keep keeps the class from being removed or renamed
 * when code is shrunk, and the companion's m__m holds the patch director.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class ListNotifyMessageResp(
    val message: List<NotifyMessage>
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
