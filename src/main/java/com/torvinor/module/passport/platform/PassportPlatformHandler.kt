/*
 * Decides at game start whether the porte login SDK is enabled, and initializes it when it is.
 * onGameInitStart reads a JSON config from a string resource and checks the server parameters. It
 * then applies default_enable and picks an abtest item for the current env. A cached experiment
 * result can initialize the SDK at once, before an optional network request whose callback
 * evaluates the experiment again, caches it and notifies the listener. isEnable freezes the
 * working flag isABTestOpen into isPassportEnable on its first call after each onGameInitStart,
 * and passportAppId depends on that frozen value.
 */
package com.torvinor.module.passport.platform

import android.annotation.SuppressLint
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.PorteConfig
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.PreferenceUtils
import org.json.JSONArray
import org.json.JSONObject

internal object PassportPlatformHandler  {

    /**
     * Value returned by isEnable once it is frozen. It also decides whether passportAppId returns
     * a real id.
     */
    private var isPassportEnable = false
    /**
     * Working result that onGameInitStart and the AB response callback change. It is set to false
     * whenever a porte SDK init attempt fails.
     */
    private var isABTestOpen = false
    /**
     * Set by the first isEnable call and cleared again by onGameInitStart, so each game start
     * freezes the result once.
     */
    private var isABTestLocked = false
    /**
     * Fallback that isPorteLoginOpen uses. It is only assigned from default_enable, so the early
     * returns in onGameInitStart leave the previous value in place.
     */
    private var defaultPassportEnable = false

    // Whether the AB test still has to be requested
    private var needABTestRequest = true

    /**
     * Looks up a string resource by name in the app package. It returns "" when there is no
     * context or when the lookup throws, for example when getIdentifier finds nothing and returns
     * 0.
     */
    @SuppressLint("DiscouragedApi")
    private fun getComboConfigValue(key: String): String {
        var ret = ""
        try {
            val ctx = ComboApplication.getContext() ?: return ""
            val identifier = ctx.resources.getIdentifier(key, "string", ctx.packageName.toString()) // resource name
            ret = ctx.resources.getString(identifier)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    /**
     * Single slot, so registering a listener replaces the previous one. Only the AB response
     * callback calls it.
     */
    private var abtestRespListener: IPassportABTestResponseListener? = null
    /**
     * Persisted in the mdk_passport_sp preferences. isEnable resets it to false whenever the
     * frozen result is off.
     */
    var accountsTransferStatus: Boolean
        get() {
            return PreferenceUtils.getBoolean(
                ComboApplication.getContext(),
                "mdk_passport_sp",
                "account_transfer_key"
            )
        }
        set(status) {
            PreferenceUtils.saveBoolean(
                ComboApplication.getContext(),
                "mdk_passport_sp",
                "account_transfer_key",
                status
            )
        }

    val portePlatformVersion: String
        get() = "2.46.0"

    /**
     * Builds a PorteConfig from the current config and calls Porte.setup. It returns false after
     * reporting any Throwable, so callers can turn the feature off.
     */
    private fun initPorteSDK(): Boolean {
        try {
            val passportAppId = ConfigCenter.currentConfig().passportAppId
            val serverEnv = ConfigCenter.currentConfig().passportEnv
            // passportEnv 0 to 5 maps to one environment each, for example 3 becomes DEV. Other
            // values also fall back to DEV, but onGameInitStart rejects them before any call.
            val env: PorteEnv = when (serverEnv) {
                0 -> PorteEnv.PRODUCT
                1 -> PorteEnv.PRE
                2 -> PorteEnv.UE
                3 -> PorteEnv.DEV
                4 -> PorteEnv.SANDBOX
                5 -> PorteEnv.PTS
                else -> PorteEnv.DEV
            }
            val game = SDKInfo.gameBiz()
            val tapClientId = ConfigCenter.packageConfig().accountConfig()
                .optString("taptap_client_id")
            val tapClientToken = ConfigCenter.packageConfig().accountConfig()
                .optString("taptap_client_token")
            val deviceId = SDKInfo.deviceId()
            val channel = SDKInfo.clientType.toString()
            val porteConfig = PorteConfig(
                passportAppId,
                env,
                game,
                "",
                "YOUR_PORTE_KEY",
                tapClientId,
                tapClientToken,
                deviceId,
                channel,
                false
            )
            // Performance markers bracket the setup. A failure ends the action with FAILURE
            // instead, and the markers are skipped when there is no performance module.
            ComboInternal.performanceModule()?.onActionStart(
                "PORTE_INIT",
                "LOCAL"
            )
            Porte.setup(ComboApplication.getContext(), porteConfig)
            ComboInternal.performanceModule()?.onActionEnd(
                "PORTE_INIT",
                "DEFAULT"
            )
            ComboLog.i("passport_init_result: success")
        } catch (t: Throwable) {
            kibanaReport("prote_init", -1, ext = mapOf("stage" to "failed", "msg" to t.message))
            ComboInternal.performanceModule()?.onActionEnd(
                "PORTE_INIT",
                "FAILURE"
            )
            ComboLog.i("passport_init_result: failed")
            return false
        }
        return true
    }

    /**
     * Returns true only when loginType equals "porte". For example, {"loginType":"porte"} gives
     * true and {"loginType":"other"} gives false. A null or empty string, a missing loginType or
     * unparseable JSON all give defaultPassportEnable.
     */
    internal fun isPorteLoginOpen(configStr: String?): Boolean {
        if (configStr.isNullOrEmpty()) {
            return defaultPassportEnable
        }
        var enable = false
        try {
            val jsonObject = JSONObject(configStr)
            val loginType = jsonObject.optString("loginType")
            enable = if (loginType.isEmpty()) {
                defaultPassportEnable
            } else {
                loginType == "porte"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            enable = defaultPassportEnable
        }
        return enable
    }

    /**
     * Fills module and function before the ext entries, so an ext key with the same name would
     * overwrite them. The code and message go to H5LogProxy.alarm.
     */
    private fun kibanaReport(
        function: String,
        tkCode: Int = 0,
        tkMessage: String = "",
        ext: Map<String, Any?>? = null
    ) {
        val map = HashMap<String, Any?>()
        map["module"] = "passport"
        map["function"] = function
        if (!ext.isNullOrEmpty()) {
            map.putAll(ext)
        }
        H5LogProxy.alarm(tkCode, tkMessage, map)
    }

    /**
     * The key joins the scene id and the device id, so scene s1 and device d9 read the key s1_d9.
     * The stored configs string is judged by isPorteLoginOpen, so an empty entry gives
     * defaultPassportEnable.
     */
    @Synchronized
    private fun loadABTest(configId: String, deviceId: String): Boolean {
        val configStr = PreferenceUtils.getString(
            ComboApplication.getContext(),
            "mdk_passport_sp",
            "${configId}_${deviceId}"
        )
        return isPorteLoginOpen(configStr)
    }

    /**
     * Logs the current isABTestOpen and stores the raw configs string. The key has the same form
     * loadABTest reads, and onGameInitStart passes the matched entry's configId, which equals the
     * scene id.
     */
    @Synchronized
    internal fun saveABTest(configId: String, deviceId: String, configStr: String) {
        ComboLog.i("passport_abtest_save:[$isABTestOpen]")
        kibanaReport("save_abtest_cache", ext = mapOf("msg" to isABTestOpen))
        PreferenceUtils.saveString(
            ComboApplication.getContext(),
            "mdk_passport_sp",
            "${configId}_${deviceId}",
            configStr
        )
    }

    /**
     * Posts an experiment request and calls successAction for each returned entry whose configId
     * equals sceneId. The device id is sent as the uid.
     */
    private fun startABTestRequest(
        appId: String,
        appKey: String,
        sceneId: String,
        userId: String,
        successAction: (ABTestEntry) -> Unit
    ) {
        kibanaReport(
            "request_abtest",
            ext = mapOf(
                "stage" to "call",
                "app_id" to appId,
                "scene_id" to sceneId,
                "device_id" to userId
            )
        )
        // The signature is the MD5 of a fixed-order query string with an empty experiment_id. For
        // example, scene s1, uid d9 and key k sign experiment_id=&scene_id=s1&uid=d9&key=k.
        val sign = MD5Utils.toMD5("experiment_id=&scene_id=${sceneId}&uid=${userId}&key=${appKey}")
        val param = listOf(
            mapOf("k" to "game_biz", "v" to (ConfigCenter.currentConfig().gameBiz)),
            mapOf("k" to "client_type", "v" to (ConfigCenter.runtimeConfig().load("client_type").toString())),
            mapOf("k" to "device_model", "v" to DeviceUtils.getDeviceModel()),
            mapOf("k" to "os_version", "v" to DeviceUtils.getDeviceVersion())
        )
        val body = hashMapOf(
            "app_id" to appId,
            "app_sign" to sign,
            "uid" to userId,
            "scene_id" to sceneId,
            "params" to param
        )
        // Each startLock is matched by one countDownLock: on success, on failure, and when enqueue
        // itself throws before rethrowing.
        ComboInitResponseCallback.startLock()
        try {
            ComboNetClient.default().requestWithUrlId("abtestUrl")
                .withRequestConfig { request -> request.post(body) }.enqueue(object :
                    ComboResponseCallback<List<ABTestEntry>>() {
                    override fun onSuccess(response: List<ABTestEntry>?) {
                        ComboLog.d("startABTestRequest onSuccess $response")
                        // A null response runs no action, but the lock is still released below.
                        // Entries are handled in order, and every matching entry runs
                        // successAction.
                        response?.toList()?.forEach { entry ->
                            when (entry.configId) {
                                sceneId -> {
                                    successAction(entry)
                                }
                                else -> {
                                    // Entries for other scenes are reported as errors
                                    kibanaReport(
                                        "request_abtest",
                                        -1,
                                        ext = mapOf(
                                            "stage" to "failed",
                                            "code" to entry.configId,
                                            "msg" to entry.toString()
                                        )
                                    )
                                }
                            }
                        }
                        // Released only after successAction has run for the matching entries, so
                        // SDK init and caching finish before the lock opens.
                        ComboInitResponseCallback.countDownLock()
                        kibanaReport(
                            "request_abtest",
                            ext = mapOf("stage" to "success", "msg" to response?.toString())
                        )
                    }

                    override fun onFailure(errCode: Int, t: Throwable) {
                        ComboInitResponseCallback.countDownLock()
                        ComboLog.w("startABTestRequest onFailure $errCode | ${t.message}")
                        kibanaReport(
                            "request_abtest",
                            -1,
                            ext = mapOf("stage" to "failed", "code" to errCode, "msg" to t.message)
                        )
                    }
                })
        } catch (e: Exception) {
            ComboInitResponseCallback.countDownLock()
            throw e
        }
    }

    /**
     * The first call after onGameInitStart copies isABTestOpen, clears the transfer status if it
     * is off, and locks the value. Later calls return that value even if an AB response changes
     * isABTestOpen afterwards.
     */
    @Synchronized
    fun isEnable(): Boolean {
        if (!isABTestLocked) {
            if (!isABTestOpen) {
                accountsTransferStatus = false
            }

            isPassportEnable = isABTestOpen
            isABTestLocked = true
            ComboLog.i("passport_enable_result:[$isPassportEnable]")
            kibanaReport("is_enable", ext = mapOf("code" to isPassportEnable))
        }
        return isPassportEnable
    }

    /**
     * Clears the lock and the working flag, so the next isEnable call freezes a new result.
     */
    fun onGameInitStart() {
        isABTestLocked = false
        isABTestOpen = false

        val comboConfigJson: String = getComboConfigValue("combo_porte_config_json")
        kibanaReport("load_combo_config", ext = mapOf("msg" to comboConfigJson))
        // A missing resource disables the feature for this start.
        if (comboConfigJson.isEmpty()) {
            isABTestOpen = false
            return
        }
        try {
            val jsonObj = JSONObject(comboConfigJson)
            val passportAppId = ConfigCenter.currentConfig().passportAppId
            val serverEnv = ConfigCenter.currentConfig().passportEnv

            // The accepted range 0 to 5 matches the envs that initPorteSDK maps one by one.
            if (passportAppId.isEmpty() || serverEnv < 0 || serverEnv >= 6) {
                kibanaReport(
                    "check_server_param",
                    ext = mapOf("passport_app_id" to passportAppId, "passport_env" to serverEnv)
                )
                isABTestOpen = false
                return
            }

            // Default switch from the local config
            val defaultPassport = jsonObj.optBoolean("default_enable")
            defaultPassportEnable = defaultPassport
            isABTestOpen = defaultPassport

            // 判断是abtest，或者非abtest，在决定是否初始化sdk
            val abObjArr: JSONArray? = jsonObj.optJSONArray("abtest")
            // Without abtest items the result rests on default_enable alone. The SDK is only
            // initialized when that is true.
            if (abObjArr == null || abObjArr.length() <= 0) {
                if (isABTestOpen) {
                    isABTestOpen = initPorteSDK()
                }
                return
            }

            var targetABTestItem: JSONObject? = null
            // The first item whose enable_envs JSON string lists the current env is used, and
            // later matches are ignored.
            for (i in 0 until abObjArr.length()) {
                val abObj: JSONObject? = abObjArr.optJSONObject(i)
                if (abObj != null) {
                    val envList = abObj.optString("enable_envs")
                    val envArr = JsonHelper.toList(envList, String::class.java)
                    if (envArr.contains(ConfigCenter.currentConfig().env.toString())) {
                        targetABTestItem = abObj
                        break
                    }
                }
            }

            // No item for this env is handled the same way as having no abtest items.
            if (targetABTestItem == null) {
                if (isABTestOpen) {
                    isABTestOpen = initPorteSDK()
                }
                return
            }

            val appId = targetABTestItem.optString("app_id")
            val appKey = targetABTestItem.optString("app_key")
            val sceneId = targetABTestItem.optString("scene_id")
            var deviceId = SDKInfo.deviceId()
            // A fixed fallback keeps the cache key and the request uid non-empty.
            if (deviceId.isEmpty()) {
                deviceId = "825454657684sdfgdfgtdgbfddgdgd546546545616"
            }

            // 缓存
            val cacheABTestResult = loadABTest(sceneId, deviceId)
            ComboLog.i("passport_abtest_cache:[$cacheABTestResult]")
            kibanaReport("load_abtest_cache", ext = mapOf("msg" to cacheABTestResult))
            var isPorteInited = false
            // A cached true result initializes the SDK before any network call. If that init
            // fails, the method returns early and skips the request. A cached false keeps the
            // feature off until a response arrives.
            if (cacheABTestResult) {
                val porteInitResult = initPorteSDK()
                if (!porteInitResult) {
                    isABTestOpen = false
                    return
                } else {
                    isABTestOpen = true
                    isPorteInited = true
                }
            } else {
                isABTestOpen = false
            }

            // needABTestRequest is only cleared for client type 8, so other clients send a request
            // on every onGameInitStart.
            if (!needABTestRequest) {
                return
            }
            // Client type 8 requests the AB test only once
            if (SDKInfo.clientType == 8) {
                needABTestRequest = false
            }

            // The callback judges the returned configs again. If already initialized, it only
            // caches the result; otherwise it initializes first and caches only if init succeeds.
            // A closed result is cached too, so the next start loads false. Example: cache false
            // and response loginType porte leads to init, then save, then onOpen.
            startABTestRequest(appId, appKey, sceneId, deviceId) {
                val configStr = it.configs.toString()
                isABTestOpen = isPorteLoginOpen(configStr)
                ComboLog.i("passport_abtest_response:[$isABTestOpen]")
                if (isABTestOpen) {
                    when (isPorteInited) {
                        true -> {
                            saveABTest(it.configId.toString(), deviceId, configStr)
                        }
                        else -> {
                            val porteInitResult = initPorteSDK()
                            if (porteInitResult) {
                                saveABTest(it.configId.toString(), deviceId, configStr)
                            } else {
                                isABTestOpen = false
                            }
                        }
                    }

                    if (isABTestOpen) {
                        abtestRespListener?.onOpen()
                    } else {
                        abtestRespListener?.onClose()
                    }
                } else {
                    saveABTest(it.configId.toString(), deviceId, configStr)
                    abtestRespListener?.onClose()
                }
            }
        } catch (t: Throwable) {
            kibanaReport("passport_init", -1, ext = mapOf("msg" to t.stackTraceToString()))
        }
    }

    /**
     * Returns "" until isEnable has frozen a true result for the current start.
     */
    fun passportAppId(): String {
        // SDK未开启账号系统灰度，不允许获取passport_app_id
        if (!isPassportEnable) {
            return ""
        }
        return ConfigCenter.currentConfig().passportAppId
    }

    fun registerABTestResponseListener(listener: IPassportABTestResponseListener) {
        abtestRespListener = listener
    }
}
