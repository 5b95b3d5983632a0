/*
 * Decides from an A/B test whether inner link opening is switched on. doRequest reads the webview
 * config array and picks the entry for the current environment. It passes that entry's app id, key
 * and scene to startABTestRequest, which posts a signed request and hands the matching entry back
 * as a JSON string, or null. access and needNotify answer from the locally stored config through
 * accessInner. Each method first checks m__m and, when it redirects that method's index (0 to 4),
 * returns the dispatched result instead of running its own body.
 */
package com.landaRen.sdk.inner.impl

import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.entry.ABTestEntry
import com.landaRen.sdk.inner.extend.firstOrNull
import com.landaRen.sdk.inner.extend.isNullOrEmpty
import com.landaRen.sdk.inner.impl.abtract.AbstractInnerLinkOpenConfig
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 内联跳转配置：ab test
 */
class LinkInnerOpenABTestConfig(configName: String, configApi: IConfigInnerInterface) : AbstractInnerLinkOpenConfig(configName, configApi) {

    /**
     * Shared by all instances; while null, every method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    public override fun access(accessInfo: AccessInfo): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, arrayOf(accessInfo)) as Boolean
        }
        // accessInfo is only forwarded on the redirected path, so locally the answer matches
        // needNotify.
        return accessInner()
    }

    public override fun doRequest(result: (String?) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(result))
            return
        }
        val configJsonArray = ConfigCenter.packageConfig().webViewConfig().optJSONArray("inner_open_ab_test_config")
        // A missing key, a non-array value or an empty array all end with a null result and no
        // request.
        if (configJsonArray.isNullOrEmpty()) {
            result(null)
            return
        }
        // pick the entry matching the current environment
        val config  = configJsonArray?.firstOrNull {
            // Non-object entries are skipped, and optInt gives 0 for a missing env, so an entry
            // without env matches only when the current env is 0.
            it is JSONObject && it.optInt("env") == SDKInfo.envInfo.env
        }
        // When no entry matches, firstOrNull yields null and the else branch reports null.
        if (config is JSONObject) {
            startABTestRequest(
                config.optString("ab_test_app_id"),
                config.optString("ab_test_app_key"),
                config.optString("ab_test_scene_id"),
                SDKInfo.deviceId(),
                result
            )
        } else {
            result(null)
        }
    }

    override fun needNotify(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
        }

        return accessInner()
    }

    private fun accessInner(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
        }

        val configStr = getConfigFromLocal()
        ComboLog.i("InnerOpen LinkInnerOpenABTestConfig access config=$configStr")
        // An empty config, a failed parse or a switch other than exactly "1" (for example "0" or
        // absent) all read as off.
        if (configStr.isEmpty()) return false

        val config = JsonHelper.fromJSON(configStr, ABTestEntry::class.java) ?: return false

        return config.configs?.`switch` == "1"
    }

    private fun startABTestRequest(appId: String, appKey: String, sceneId: String, userId: String, result: (String?) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(appId, appKey, sceneId, userId, result))
            return
        }

        // userId is not checked here, so an empty device id still sends a request.
        if (
            appId.isEmpty() || appKey.isEmpty() || sceneId.isEmpty()
        ) {
            result(null)
            return
        }

        // With sceneId "s1", userId "u1" and appKey "k", the hashed text is
        // "experiment_id=&scene_id=s1&uid=u1&key=k"; the key reaches the server only through this
        // hash.
        val signRaw = "experiment_id=&scene_id=$sceneId&uid=$userId&key=$appKey"
        val md5Sign = MD5Utils.toMD5(signRaw)

        // Each targeting value is sent as its own map with "k" and "v" entries.
        val abTestParams = ArrayList<Map<String, Any?>>()
        abTestParams.add(mapOf("k" to "game_biz", "v" to ConfigCenter.currentConfig().gameBiz))
        abTestParams.add(mapOf("k" to "client_type", "v" to ConfigCenter.runtimeConfig().load("client_type").toString()))
        abTestParams.add(mapOf("k" to "device_model", "v" to DeviceUtils.getDeviceModel()))
        abTestParams.add(mapOf("k" to "os_version", "v" to DeviceUtils.getDeviceVersion()))

        val params = hashMapOf<String, Any>(
            "app_id" to appId,
            "app_sign" to md5Sign,
            "uid" to userId,
            "scene_id" to sceneId,
            "params" to abTestParams
        )

        // An exception thrown while the request is built or enqueued is caught below and reported
        // as null.
        try {
            ComboNetClient.default().requestWithUrlId("abtestUrl")
                .withClientConfig {
                    // Connecting may take up to 10 seconds, and the whole call up to 30.
                    it.connectTimeout(10L, TimeUnit.SECONDS)
                    it.callTimeout(30L, TimeUnit.SECONDS)
                }
                .withRequestConfig {
                    it.post(params)
                }.enqueue(object : ComboResponseCallback<List<ABTestEntry>>() {

                    override fun onFailure(errCode: Int, t: Throwable) {
                        // The error code and throwable are dropped; the caller only sees null.
                        result(null)
                    }

                    override fun onSuccess(response: List<ABTestEntry>?) {
                        ComboLog.i("InnerOpen startABTestRequest onSuccess $response")
                        // Null items are dropped, and only the first entry whose configId equals
                        // the requested scene is kept; with no match, a null entry is serialized.
                        val abTestEntry = response?.filterNotNull()?.firstOrNull { it.configId == sceneId }
                        result(JsonHelper.toJSONString(abTestEntry))
                    }
                })
        } catch (e: Exception) {
            result(null)
        }
    }
}
