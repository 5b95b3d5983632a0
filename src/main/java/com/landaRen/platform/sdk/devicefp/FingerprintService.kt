/*
 * Calls the device-fp HTTP API through NetEngine. loadPropertiesList fetches extension property
 * names asynchronously, and its callback runs on OkHttp's callback thread. fetchFingerprint posts
 * device and seed data on a new thread and hands both outcomes to the main looper. Both parse only
 * the data text that NetEngine pulls out of the response envelope.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import org.json.JSONArray
import org.json.JSONObject

object FingerprintService {
    var PACKAGE_SDK_VERSION = ""
    fun loadPropertiesList(
        host: String,
        platform: String,
        appName: String,
        callback: NetEngine.CommonCallback<ConfigInfo>
    ) {
        val urlPath = "$host/device-fp/api/getExtList?platform=${platform}&app_name=${appName}"
        NetEngine.beginGetRequest(urlPath, "",callback, object :
            NetEngine.IConverter<String, ConfigInfo> {
            override fun requestToString(request: String): String {
                return ""
            }

            override fun stringToResponse(response: String): ConfigInfo {
                val configInfo = ConfigInfo()
                // The response here is the data field's text. When ext_list is missing or is not
                // an array, optJSONArray gives null and no names are added.
                val data: JSONObject = JSONObject(response)
                val jsonArray: JSONArray? = data.optJSONArray("ext_list")
                if (jsonArray != null) {
                    for(i in 0 until jsonArray.length()) {
                        configInfo.propertiesList.add(jsonArray.getString(i))
                    }
                }
                return configInfo
            }
        })
    }

    fun fetchFingerprint(
        context: Context,
        host: String,
        deviceId: String,
        sourceDeviceId: String?,
        devicefp: String,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        extProperties: ArrayList<String>,
        requireParams: CommonRequiredParams,
        uniqueIdentifierType: String,
        callback: NetEngine.CommonCallback<String>
    ) {
        // The Handler is bound to the main looper, so onSuccess and onFailure reach the caller on
        // the main thread whatever thread calls this.
        val handler = Handler(Looper.getMainLooper())
        // Work moves off the calling thread because extension params are gathered here and
        // syncPostRequest blocks until the response arrives.
        Thread {
            val extMap = requireParams.processExtensionParams(context, extProperties)
            val params = JSONObject()
            params.put("device_id", deviceId)
            params.put("seed_id", seedId)
            params.put("seed_time", seedTime)
            params.put("platform", platform)
            params.put("device_fp", devicefp)
            params.put("app_name", appName)
            // ext_fields carries the extension map as an embedded JSON string rather than a nested
            // object.
            params.put("ext_fields", JSONObject(extMap).toString())
            // A null or empty sourceDeviceId is left out. Otherwise its field name depends on
            // whether uniqueIdentifierType is "os" or "cn", and any other type also leaves it out.
            if (!sourceDeviceId.isNullOrEmpty()) {
                if (uniqueIdentifierType == "os") {
                    params.put("hoyolab_device_id", sourceDeviceId)
                } else if (uniqueIdentifierType == "cn") {
                    params.put("bbs_device_id", sourceDeviceId)
                }
            }


            EventReport.getLogger()?.log("get_fp_start", "", params.toString())
            NetEngine.syncPostRequest("$host/device-fp/api/getFp", params, object :
                NetEngine.CommonCallback<String> {
                override fun onSuccess(response: String) {
                    handler.post {
                        callback.onSuccess(response)
                    }
                }

                override fun onFailure(exception: Exception) {
                    handler.post {
                        callback.onFailure(exception)
                    }
                }
            }, object : NetEngine.IConverter<JSONObject, String> {
                override fun requestToString(request: JSONObject): String {
                   return request.toString()
                }

                override fun stringToResponse(response: String): String {
                    // optString yields an empty string when device_fp is absent, so onSuccess can
                    // receive "" instead of a failure.
                    return JSONObject(response).optString("device_fp")
                }
            })
        }.start()
    }
}
