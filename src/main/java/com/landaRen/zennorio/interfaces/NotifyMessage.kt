/*
 * Holds a notification's title, content, buttons and placeholders, and turns placeholders into
 * display text. getHolderValues picks a conversion by each holder's type string: TIMESTAMP values
 * become formatted dates, I18N values become localized strings, and any other value stays as it
 * is. The nested enums name kinds of notification, deduplication and timing; only the placeholder
 * Type is compared here, by name.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import app.language.LanguageManager
import app.log.SoraLog
import app.util.formatDate
import java.util.concurrent.TimeUnit

@Keep
data class NotifyMessage(
    val id: String, val title: String, val content: String,
    val holders: List<NotifyMessagePlaceHolder>?, val ack_button: NotifyMessageButton,
    val close_button: Boolean, val type: String, val dedup_type: String, val timing:String = ""
) {
    // Resolves each placeholder to its display text; falls back to the raw value on failure.
    fun getHolderValues():List<String> {
        // The result keeps holder order with one entry per holder, and null holders give an empty
        // list.
        val r = ArrayList<String>()
        holders?.forEach {
            try {
                if(it.type == NotifyMessagePlaceHolder.Type.TIMESTAMP.name) {
                    // The value holds seconds, so "60" becomes 60000 ms before formatting; a
                    // non-numeric value throws and falls to the catch.
                    r.add(TimeUnit.SECONDS.toMillis(it.value.toLong()).formatDate())
                }
                else
                    if(it.type == NotifyMessagePlaceHolder.Type.I18N.name) {
                        r.add(LanguageManager.getString(it.value))
                    }
                    else {
                        r.add(it.value)
                    }
            }
            catch(e:Exception) {
                e.printStackTrace()
                SoraLog.verbose("getHolderValues: exception = $e")
                // Adding the raw value keeps entries aligned with holder positions.
                r.add(it.value)
            }
        }
        return r
    }


    enum class NotifyType {
        NOTIFY_TYPE_UNKNOWN,
        NOTIFY_TYPE_NORMAL,
        NOTIFY_TYPE_RETURN_USER,
        NOTIFY_TYPE_GAME_NEW_USER,
        NOTIFY_TYPE_APP_NEW_USER,
        NOTIFY_TYPE_GIFT,
        NOTIFY_TYPE_KEY_VIBRATION,
    }


    enum class DedupType {
        DEDUP_TYPE_DEFAULT,
        DEDUP_TYPE_LOGIN_ONCE,
    }

    enum class NotifyTiming {
        DEFAULT,
        LOGIN,
        ENTER_GAME
    }
}
