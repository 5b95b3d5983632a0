package app.kibana

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.UUID

/**
 * 设备相关
 */
private val PREFS_FILE = "kibana_device_sp.xml"
private val DEVICE_ID_KEY = "device_id"

private var deviceId : UUID? = null

/**
 * 持久化的设备 ID
 */
fun Context.getDeviceId(): String {
    // Double-checked lookup: the outer test skips locking once cached, the inner test stops a
    // second thread from recomputing.
    if (app.kibana.deviceId == null) {
        synchronized("getDeviceId".javaClass, {
            if (app.kibana.deviceId == null) {
                val prefs = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                val id = prefs.getString(DEVICE_ID_KEY, null)

                if (id != null) {
                    // Use the ids previously computed and stored in the prefs file
                    app.kibana.deviceId = UUID.fromString(id)

                } else {

                    val androidId = Settings.Secure.getString(
                            contentResolver, Settings.Secure.ANDROID_ID)

                    // Use the Android ID unless it's empty or the known broken value, in which case
                    // derive one from the model, the release and the current time; the result is
                    // stored to a prefs file
                    try {
                        // The fallback includes the current time, so it stays stable only because
                        // it is written to prefs below.
                        app.kibana.deviceId = if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c" != androidId) {
                            // nameUUIDFromBytes is name-based, so the same Android ID always
                            // yields the same UUID.
                            UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8")))
                        } else {
                            val deviceId = Build.MODEL + Build.VERSION.RELEASE + System.currentTimeMillis()
                            UUID.nameUUIDFromBytes(deviceId.toByteArray(charset("utf8")))
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    // Write the value out to the prefs file
                    prefs.edit().
                            putString(DEVICE_ID_KEY, app.kibana.deviceId.toString()).
                            apply()

                }
            }
        })
    }

    return app.kibana.deviceId.toString()
}

/**
 * Values keep their JSON types; nested objects stay JSONObject and JSON nulls become
 * JSONObject.NULL.
 */
fun JSONObject.toMap(): Map<String, Any> = keys().asSequence().associateWith { get(it) }
