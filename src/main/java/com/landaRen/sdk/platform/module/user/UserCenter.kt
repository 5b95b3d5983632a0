/*
 * Decides whether the user-center login path is on and caches its A/B test result. getUcEnable
 * reads a bundled JSON string resource, checks the passport settings, and picks the first abtest
 * entry whose enable_envs includes the current env. It then fills the shared appId, appKey,
 * sceneId, clientType and aid fields. refreshABTest sends a signed POST built from those fields
 * and saves each matching entry's configs in preferences. getABTest reads that cached string back,
 * so getUcEnable must succeed first or the preference key and request will not match.
 */
package com.landaRen.sdk.platform.module.user

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.PreferenceUtils

import org.json.JSONArray
import org.json.JSONObject

import com.torvinor.framework.utils.ComboLog

object UserCenter {
    const val USER_CENTER_SP = "userCenterSp"
    const val USER_CENTER_KEY = "userCenterKey"
    /**
     * These five fields stay empty until getUcEnable succeeds; a failed later call leaves the
     * previous values in place.
     */
    @JvmField
    var appId: String = ""
    @JvmField
    var appKey: String = ""
    @JvmField
    var sceneId: String = ""
    @JvmField
    var clientType: String = ""
    @JvmField
    var aid: String = ""
    /**
     * Reads only the cached result and makes no network call; it returns false until something has
     * been saved for the current key.
     */
    fun getABTest(): Boolean {
        return loadABTest()
    }

    fun getUcEnable(): Boolean {
        val ucAbtest = getComboConfigValue("combo_porte_config_json")
        h5LogReport("load_combo_config", extra = mapOf("msg" to ucAbtest))
        // A missing resource arrives here as an empty string, so the feature counts as off.
        if (ucAbtest.isEmpty())
            return false
        try {
            val jsonObject = JSONObject(ucAbtest)
            if (!jsonObject.optBoolean("uc_enable")) {
                return false
            }
            val passportAppId = ConfigCenter.currentConfig().passportAppId
            val passportEnv = ConfigCenter.currentConfig().passportEnv
            // The passport env is accepted only from 0 to 4 inclusive; a value of 5 is logged and
            // disables the feature.
            if (passportAppId.isEmpty() || passportEnv < 0 || passportEnv > 4) {
                h5LogReport("check_server_param", extra = mapOf("passport_app_id" to passportAppId, "passport_env" to passportEnv))
                return false
            }
            // A missing abtest array returns false, and an empty array skips the loop and also
            // ends at the final false.
            val jsonArray: JSONArray = jsonObject.optJSONArray("abtest") ?: return false
            var targetJO: JSONObject? = null
            if ((jsonArray.length()) > 0) {
                for (i in 0 until jsonArray.length()) {
                    val jsonObject1 = jsonArray.optJSONObject(i)

                    if (jsonObject1 != null) {
                        // enable_envs is parsed as a list of strings and the env is compared as
                        // text: env 2 matches ["1","2"] but not [1,2] parsed as numbers.
                        if (JsonHelper.toList(jsonObject1.optString("enable_envs"), String::class.java)
                                .contains(ConfigCenter.currentConfig().env.toString())
                        ) {
                            targetJO = jsonObject1
                            break
                        }
                    }
                }
                if (targetJO == null) {
                    return false
                }
                appId = targetJO.optString("app_id")
                appKey = targetJO.optString("app_key")
                sceneId = targetJO.optString("scene_id")
                clientType = SDKInfo.clientType.toString()
                // aid becomes an empty string when no account is logged in, which also changes the
                // cache key and request uid.
                aid = MDKAccountManager.getCurrentAccount()?.uid?:""
                return true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    fun refreshABTest() {
        checkABTestOpen()
    }

    private fun checkABTestOpen() {
        // The uid sent is clientType and aid joined by an underscore, e.g. "3_10001". A map in
        // configs is saved as JSON; a null configs is saved as the text "null", which later reads
        // as false.
        startABTestRequestUc(appId, appKey, sceneId, "${clientType}_${aid}") {
            ((it.configs as? Map<*, *>)?.let { m -> JSONObject(m).toString() } ?: it.configs.toString()).let { s ->
                saveABTest(s)
                ComboLog.i("user_center_abtest_response:[${isUcPorteLoginOpen(s)}]")
            }
        }
    }

    private fun getComboConfigValue(key: String): String {
        var value = ""
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) throws; the catch
            // turns both this and a null context into an empty result.
            val context = ComboApplication.getContext() ?: return ""
            val resId: Int = context.getResources().getIdentifier(key, "string", context.getPackageName())
            value = context.getResources().getString(resId)
            return value
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun h5LogReport(
        function: String, code: Int = 0, msg: String = "", extra: Map<String, Any?>? = null
    ) {

        val loggerData = hashMapOf<String, Any?>()
        loggerData["module"] = "userCenter"
        loggerData["function"] = function
        // extra is added after module and function, so an extra key with either name replaces it.
        if (extra != null && extra.isNotEmpty()) {
            loggerData.putAll(extra)
        }
        H5LogProxy.alarm(code, msg, loggerData)
    }

    /**
     * @param configStr ab实验的返回值 config参数
     * @return true:ab实验命中， false 默认逻辑
     */
    internal fun isUcPorteLoginOpen(configStr: String?): Boolean {
        // Only uc_version equal to "2" turns the login on, and optString also turns a numeric 2
        // into "2". Text that is not valid JSON returns false.
        if (configStr.isNullOrEmpty()) {
            return false
        }
        try {
            val jsonObject = JSONObject(configStr)
            if (jsonObject.optString("uc_version") == "2") {
                return true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * 从本地获取AB实验结果
     */
    @Synchronized
    private fun loadABTest(): Boolean {
        // The key combines sceneId, aid and clientType, e.g. "userCenterKey_s1__3" when aid is
        // empty. This lock is shared with saveABTest.
        val context = ComboApplication.getContext()
        val ucConfig =
            PreferenceUtils.getString(context!!, USER_CENTER_SP, "${USER_CENTER_KEY}_${sceneId}_${aid}_${clientType}")
        return isUcPorteLoginOpen(ucConfig)
    }

    /**
     * 将AB实验结果保存本地
     */
    @Synchronized
    internal fun saveABTest(config: String) {
        // Overwrites any earlier value for the same key; a null context throws here.
        val context = ComboApplication.getContext()
        PreferenceUtils.saveString(
            context!!,
            USER_CENTER_SP,
            "${USER_CENTER_KEY}_${sceneId}_${aid}_${clientType}",
            config
        )
    }

    private fun startABTestRequestUc(
        appId: String, appKey: String, sceneId: String, deviceId: String, successAction: (ABTestEntryUc) -> Unit
    ) {
        h5LogReport(
            "request_abtest",
            msg = "",
            extra = mapOf("stage" to "call", "app_id" to appId, "scene_id" to sceneId, "device_id" to deviceId)
        )
        // experiment_id is sent empty in the signed text, and appKey is used only inside this
        // hash, never sent.
        val signMap = MD5Utils.toMD5("experiment_id=&scene_id=$sceneId&uid=$deviceId&key=$appKey")

        val gameMap = mutableMapOf<String, Any?>(
            "k" to "game_biz",
            "v" to ConfigCenter.currentConfig().gameBiz
        )

        val accountCenterClientTypeMap = mutableMapOf<String, Any?>(
            "k" to "account_center_client_type",
            "v" to ConfigCenter.runtimeConfig().load("client_type").toString()
        )

        val deviceModelMap = mutableMapOf<String, Any?>(
            "k" to "device_model",
            "v" to DeviceUtils.getDeviceModel()
        )

        val osVersionMap = mutableMapOf<String, Any?>(
            "k" to "os_version",
            "v" to DeviceUtils.getDeviceVersion()
        )

        // Each extra request parameter is a small map with "k" for its name and "v" for its value.
        val params = mutableListOf<Any>(gameMap, accountCenterClientTypeMap, deviceModelMap, osVersionMap)
        val paramsMap =
            hashMapOf<String, Any?>("app_id" to appId, "app_sign" to signMap, "uid" to deviceId, "scene_id" to sceneId, "params" to params)
        // The endpoint is looked up by the id "abtestUrl", and the call is asynchronous, so
        // results arrive later in the callbacks.
        ComboNetClient.default().requestWithUrlId("abtestUrl").withRequestConfig {
            it.post(paramsMap)
        }.enqueue(object : ComboResponseCallback<List<ABTestEntryUc>>() {
            // A failure only logs, and the cached result stays unchanged.
            override fun onFailure(code: Int, t: Throwable) {
                ComboLog.w("startABTestRequest onFailure " + code + " | " + t.message)
                h5LogReport("request_abtest", -1, extra = mapOf("stage" to "failed", "code" to code, "msg" to t.message))
            }

            override fun onSuccess(list: List<ABTestEntryUc>?) {
                ComboLog.d("startABTestRequest onSuccess " + list)
                // Each entry whose configId equals the requested sceneId calls successAction. If
                // several match, each save overwrites the one before, so the last one wins.
                list?.filterNotNull()?.forEach {
                    if (it.configId == sceneId) {
                        successAction.invoke(it)
                    } else {
                        h5LogReport("request_abtest", -1, extra = mapOf("stage" to "failed", "code" to it.configId, "msg" to it.toString()))
                    }
                }
                // The success log is sent even for a null list or when no entry matched.
                h5LogReport("request_abtest", msg = "", extra = mapOf("stage" to "success", "msg" to list?.toString()))
            }
        })

    }
}
