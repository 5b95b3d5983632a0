/*
 * Notification with an id, a message and a creation time in seconds. If createAt is not passed to
 * the constructor, it defaults to the current time in seconds. getFormatCreateAtTime formats that
 * time with a localized pattern, unless m__m redirects the call.
 */
package com.landaren.zennorio.interfaces

import app.language.LanguageManager
import app.util.formatDateWithPattern
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class Notification(
    val id: Long,
    val msg: String,
    @SerializedName("created_at") val createAt: Long = System.currentTimeMillis() / 1000,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun getFormatCreateAtTime(): String {
        m__m?.let {
            if (it.isRedirect("-3d02ae10", 0)) {
                return it.invocationDispatch("-3d02ae10", 0, this, *emptyArray<Any?>()) as String
            }
        }
        // Seconds are multiplied by 1000 to get milliseconds, so 1700 becomes 1,700,000. The
        // pattern comes from the localized string "date_display_with_letter_formatter".
        return (createAt * 1000).formatDateWithPattern(LanguageManager.getString("date_display_with_letter_formatter"))
    }
}
