/*
 * Resolves boolean A/B test switches by experiment name, checking an in-memory map first, then a
 * preferences string, and returning a fallback if the lookup throws. fetchABTestFromServer reads
 * per-experiment settings from a bundled string resource and picks the entry for the current
 * environment. It then signs and posts the request; its callback fills the map and persists the
 * raw config JSON. isEnable never starts a fetch, so within this object a server value reaches
 * isEnable only if the callback runs before that name's first isEnable call.
 */
package com.torvinor.framework.experimental

import com.torvinor.framework.experimental.entities.ABTestEntity
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.utilities.PreferenceUtils
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/** ABTest管理 */
object ABTestManager {
    /**
     * Preferences file name; each entry is keyed as experimentName_id, e.g. "foo_123" for
     * experiment foo and id 123, and holds the raw config JSON.
     */
    const val SP_NAME = "combo_oversea_abtest_sp"
    
    /**
     * Memory cache from experiment name to its result; the shown code only stores Boolean values,
     * and an entry, once present, is never replaced here.
     */
    val data = ConcurrentHashMap<String, Any>()
    
    /**
     * 获取abtest结果
     * 内存有则直接返回，没有时读取本地存储，出现异常时返回fallback
     */
    fun isEnable(experimentName: String, fallback: Boolean = false): Boolean {
        try {
            // A false read from storage is cached too, so storage is consulted at most once per
            // name unless the entry is removed elsewhere.
            if (!data.containsKey(experimentName)) { // 如果未有内存值时，尝试读本地
                data[experimentName] = loadABTestStorage(experimentName, SDKInfo.deviceId())
            }
            // Comparing with true makes a missing or non-Boolean value count as disabled instead
            // of throwing.
            return data[experimentName] == true
        } catch (e: Throwable) {
            // 异常时返回 fallback
        }
        return fallback
    }
    
    fun loadABTestStorage(experimentName: String, deviceId: String): Boolean {
        try {
            val context = ComboApplication.getContext() ?: return false
            
            val config =
                PreferenceUtils.getString(context, SP_NAME, "${experimentName}_$deviceId")
            // No stored string means the experiment is treated as off.
            if (config.isNullOrEmpty()) {
                return false
            }
            
            // The stored value is the whole config object; only the field named after the
            // experiment is read, and optBoolean yields false when it is absent.
            val enable = JSONObject(config).optBoolean(experimentName)
            ComboLog.d("loadABTestStorage. $experimentName: $enable")
            if (enable) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ComboLog.d("loadABTestStorage error", e)
        }
        return false
    }
    
    fun saveABTestToStorage(experimentName: String, deviceId: String, configStr: String) {
        val context = ComboApplication.getContext() ?: return
        PreferenceUtils.saveString(context, SP_NAME, "${experimentName}_$deviceId", configStr)
        ComboLog.d("saveABTestResultToLocalCache. configStr: $configStr")
    }
    
    /** 请求服务端获取abtest结果 */
    fun fetchABTestFromServer(experimentName: String, uid: String) {
        var appId = ""
        var appKey = ""
        var testGroup = ""
        var sceneId = ""
        
        try {
            val context = ComboApplication.getContext() ?: return
            
            // getIdentifier returns 0 when the resource does not exist, and getString then throws,
            // which the outer catch logs without sending any request.
            val stringId = context.resources.getIdentifier(
                "abtest_oversea_config_json", "string", context.packageName
            )
            var configStr = context.resources.getString(stringId)
            // 配置文件为空不进行请求
            if (configStr.isEmpty()) {
                return
            }
            val experimentConfig = JSONObject(configStr).optJSONObject(experimentName)
            // 先取出默认值
            appId = experimentConfig?.optString("app_id") ?: ""
            appKey = experimentConfig?.optString("app_key") ?: ""
            testGroup = experimentConfig?.optString("experiment_id") ?: ""
            val defaultSceneId = experimentConfig?.optString("scene_id") ?: ""
            sceneId = defaultSceneId
            // 从 extraEnv 中查询当前 env 对应的配置
            val extraEnvArray = experimentConfig?.optJSONArray("extraEnv")
            // Set once an enable_envs list holds the current env's string form; the first matching
            // extraEnv entry replaces all four defaults, otherwise the top-level values stay. E.g.
            // extraEnv [{enable_envs:["test"], app_id:"b"}] with env test gives app_id b.
            var enableNum = false
            if (extraEnvArray != null && extraEnvArray.length() > 0) {
                for (i in 0 until extraEnvArray.length()) {
                    val envConfig = extraEnvArray.optJSONObject(i)
                    val envArray = envConfig.optJSONArray("enable_envs")
                    if (envArray != null && envArray.length() > 0) {
                        for (j in 0 until envArray.length()) {
                            if (envArray.optString(j) == ConfigCenter.currentConfig().env.toString()) {
                                enableNum = true
                                break
                            }
                        }
                    }
                    if (enableNum) {
                        appId = envConfig.optString("app_id") ?: ""
                        appKey = envConfig.optString("app_key") ?: ""
                        testGroup = envConfig.optString("experiment_id") ?: ""
                        sceneId = envConfig.optString("scene_id") ?: ""
                        break
                    }
                }
            }
            
            // app_sign = md5("experiment_id=...&scene_id=...&uid=...&key=appKey")
            val originAppSign = "experiment_id=$testGroup&scene_id=$sceneId&uid=$uid&key=$appKey"
            
            // With experiment e1, scene s1, uid u1 and key k1 the hashed text is
            // experiment_id=e1&scene_id=s1&uid=u1&key=k1; appKey itself is not in the posted map,
            // only this hash.
            val md5 = MD5Utils.toMD5(originAppSign)
            
            // 发起请求
            val map = hashMapOf<String, Any>(
                "app_id" to appId,
                "app_sign" to md5,
                "uid" to uid,
                "scene_id" to sceneId,
            )
            
            ComboLog.d("startABTestRequest params = $map")
            
            // Results are handled only in the callback below; this method itself writes nothing to
            // data or storage.
            ComboNetClient.default().requestWithUrlId("abtestUrl")
                .withRequestConfig {
                    it.post(map)
                }.enqueue(object : ComboResponseCallback<List<ABTestEntity>>() {
                    override fun onSuccess(response: List<ABTestEntity>?) {
                        try {
                            ComboLog.d("startABTestRequest onSuccess $response")
                            
                            response?.filterNotNull()?.forEach { entity ->
                                val config = entity.configs.toString()
                                // Each entity's configs is stringified and reparsed; a value that
                                // is not a JSON object, or an experiment field getBoolean rejects,
                                // throws and skips the remaining entities.
                                val configJson = JSONObject(config)
                                // 只保存当前实验相关配置
                                if (configJson.has(experimentName)) {
                                    // 内存只保存一次，后续同字段以覆盖写入准
                                    if (!data.containsKey(experimentName)) {
                                        data[experimentName] =
                                            configJson.getBoolean(experimentName)
                                    }
                                    // Storage is written for every matching entity, so the last
                                    // match wins there while memory keeps the first; the key uses
                                    // uid as its id part.
                                    saveABTestToStorage(
                                        experimentName,
                                        uid,
                                        entity.configs.toString()
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            ComboLog.e("fetchABTestFromServer, parse data error")
                        }
                    }
                    
                    override fun onFailure(errCode: Int, t: Throwable) {
                        // Failures are only logged; memory and storage keep their previous values.
                        ComboLog.d("startABTestRequest onFailure errCode = $errCode", t)
                    }
                })
            
        } catch (e: Throwable) {
            ComboLog.e("fetchABTestFromServer, assemble data error")
        }
    }
}
