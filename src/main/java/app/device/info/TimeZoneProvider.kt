/*
 * Supplies a "tz" extra parameter holding the default time zone's raw offset from UTC, in seconds.
 */
package app.device.info

import android.content.Context

import com.landaren.aerial.core.api.IExtraParamProvider

import java.util.TimeZone

class TimeZoneProvider : IExtraParamProvider {
    override fun init(context: Context) {

    }

    override fun getKey(): String {
        return "tz"
    }

    override fun getValue(): String {
        TimeZone.getDefault()
        // rawOffset is in milliseconds and ignores daylight saving, so an offset of 28800000 ms
        // yields "28800".
        return "${TimeZone.getDefault().rawOffset / 1000}"
    }

    override fun isWhiteListEnable(): Boolean {
        return true
    }
}
