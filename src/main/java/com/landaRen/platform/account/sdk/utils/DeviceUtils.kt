/*
 * Supplies a device ID that is cached in the porte_sdk_common preferences and URL-encoded on
 * return. The first call takes the Android ID, or falls back to model, version and current time,
 * and persists it. clearSharedPreferences drops the cache, so the next call derives a new ID.
 */
package com.landaren.platform.account.sdk.utils

import android.content.Context
import android.text.TextUtils
import com.landaren.platform.utilities.PreferenceUtils
import com.landaren.platform.utilities.XDeviceUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal object DeviceUtils {

    private const val SP_NAME = "porte_sdk_common"
    const val DEVICE_ID_KEY = "device_id"

    private fun androidIdCheck(androidId: String?): Boolean {
        // Rejects empty IDs and the all-zero value.
        return !TextUtils.isEmpty(androidId) && androidId != "0000000000000000"
    }

    @Throws(UnsupportedEncodingException::class)
    fun getDeviceID(context: Context): String {
        var deviceID: String? = PreferenceUtils.getString(context, SP_NAME, DEVICE_ID_KEY)
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = XDeviceUtils.getAndroidID(context, true)
            if (!androidIdCheck(deviceID)) {
                // The timestamp makes this fallback differ per generation, so it stays stable only
                // while it remains cached.
                deviceID = XDeviceUtils.getDeviceModel() + XDeviceUtils.getDeviceVersion() + System.currentTimeMillis()
            }
            PreferenceUtils.saveString(context, SP_NAME, DEVICE_ID_KEY, deviceID)
        }
        // The value is encoded with UTF-8 on every call, so callers receive encoded text, for
        // example a space becomes "+".
        return if (deviceID.isNullOrEmpty()) ""
        else URLEncoder.encode(deviceID, "utf-8")
    }

    fun clearSharedPreferences(context: Context) {
        PreferenceUtils.clear(context, SP_NAME)
    }
}
