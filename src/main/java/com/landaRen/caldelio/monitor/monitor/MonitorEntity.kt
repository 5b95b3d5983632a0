/*
 * Builds the JSON string for one monitoring event. It starts from device and app fields from
 * DeviceInfo2 plus the current time in two formats, the ISO form under @timestamp and the slash
 * form under record_log_time. The caller's map is then merged on top. Any exception is logged and
 * yields an empty string, which Monitor still saves but leaves out of uploads.
 */
package com.landaren.caldelio.monitor.monitor

import android.util.Log
import app.util3.BaseUtils
import app.util3.DeviceInfo2
import org.json.JSONObject
import java.util.Date

class MonitorEntity {

    companion object {
        private const val TAG = "MonitorEntity"
    }

    fun toJson(data: Map<String, Any>?): String {
        return try {
            val map = hashMapOf<String, Any>(
                KEY_KIBANA_CLIENT_TYPE to DeviceInfo2.platform,
                KEY_KIBANA_OS_VERSION to DeviceInfo2.osVersion,
                KEY_KIBANA_DEVICE_ID to DeviceInfo2.deviceId,
                KEY_KIBANA_DEVICE_MODEL to DeviceInfo2.deviceDescription,
                KEY_KIBANA_DEVICE_BRAND to DeviceInfo2.brand,
                KEY_KIBANA_DEVICE_MANUFACTURER to DeviceInfo2.manufacturer,
                KEY_KIBANA_PACKAGE_NAME to DeviceInfo2.EnvInfo2.packageName,
                KEY_KIBANA_PACKAGE_VERSION_NAME to DeviceInfo2.EnvInfo2.appVersion,
                KEY_KIBANA_TIME_STAMP to BaseUtils.isoDateFormat.format(Date()),
                KEY_KIBANA_RECORD_LOG_TIME to BaseUtils.slashDateFormat.format(Date())
            )
            val jsonObject = JSONObject(map)
            // Caller entries are put after the defaults, so a caller key such as device_id
            // replaces the device value.
            data?.forEach {
                jsonObject.putOpt(it.key, it.value)
            }
            jsonObject.toString()
        } catch (e: Exception) {
            Log.e(TAG, "MonitorEntity to json error", e)
            ""
        }
    }
}
