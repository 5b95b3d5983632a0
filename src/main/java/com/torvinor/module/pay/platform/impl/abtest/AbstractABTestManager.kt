/*
 * Holds the experiment results that choose which cashier a payment flow uses, and sets up the pay
 * platform SDK from a bundled JSON asset. startABTestRequest first runs initPayPlatform with the
 * current values, then posts a signed request for four scene ids. Its success callback copies
 * matching entries into the public fields and runs initPayPlatform again unless the cashier type
 * is OLD. Subclasses supply the environment's key, id and scene ids. The finished flag limits
 * Lasion.init to once per instance, but the report, blockH5Cashier and limitInt are recomputed on
 * every initPayPlatform.
 */
package com.torvinor.module.pay.platform.impl.abtest

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.ABTestCashierType
import com.torvinor.module.pay.platform.ABTestValue
import com.torvinor.module.pay.platform.ComboEnv
import com.torvinor.module.pay.platform.api.IABTestManager
import com.torvinor.module.pay.platform.entry.ABTestEntry
import com.torvinor.module.pay.platform.impl.PayComboSupportApiImpl
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.MHYCombo
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.DeviceParams
import com.landaren.sdk.payplatform.Lasion
import com.landaren.sdk.payplatform.caller.LasionEnv
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import org.json.JSONObject

abstract class AbstractABTestManager constructor (
    private val payFromType: String,
    private val spSuffix: String
) : IABTestManager {
    // ab test 的各个实验值
    /** 折叠渠道-其它 */
    var abTestFoldOther: Boolean = true
        private set

    /** 关闭用户运营展示 */
    var abTestDisableUserMarketing: Boolean  = false
        private set

    /** H5收银台预加载配置 */
    var abTestEnablePreload: Boolean  = false
        private set

    /** 收银台类型 */
    var abTestCashierType: String = ABTestCashierType.NATIVE.value

    /** 收银台 ID */
    var abTestCashierId: String = ""

    /** 是否阻止新橙H5支付 */
    var blockH5Cashier = true
        private set

    /** pay platform 初始化完毕 */
    private var payPlatformConfigInitFinished: Boolean = false

    /** pay platform 超时时间 */
    var limitInt: Int = 0
        private set

    private fun payPlatformConfigInit() {
        // 防止 Lasion.init 被调用多次
        if (payPlatformConfigInitFinished) return
        ComboInternal.performanceModule()?.onActionStart("PAY_INIT", "LOCAL")
        // Empty when the asset is missing or unparsable (the config is null) or the key is absent
        // (optString returns "").
        val appId = getABTestConfigJson()?.optString("wechat_app_id") ?: ""
        val appKey = SDKInfo.gameBiz()
        // Any environment string not listed here falls back to PROD.
        val env = when (SDKInfo.envInfo.env) {
            ComboEnv.PROD.value -> LasionEnv.PROD
            ComboEnv.DEV.value -> LasionEnv.DEV
            ComboEnv.PRE.value -> LasionEnv.PRE
            ComboEnv.SANDBOX.value -> LasionEnv.SANDBOX
            ComboEnv.BETA.value -> LasionEnv.BETA
            ComboEnv.PRESS_TEST.value -> LasionEnv.PRESS_TEST
            ComboEnv.HOT_FIX.value -> LasionEnv.HOT_FIX
            ComboEnv.BETA_PRE.value -> LasionEnv.BETA_PRE
            else -> LasionEnv.PROD
        }
        H5LogTrack.setNetInterceptor(ReportInterceptor())
        Lasion.init(ComboApplication.getContext(), appId, appKey, env, sdkApi = PayComboSupportApiImpl())
        Lasion.setDeviceInfo(SDKInfo.deviceId(), DeviceFPProxy.getInstance()?.obtain()  ?: "", DeviceParams.deviceName)
        // The first argument joins channel and sub-channel with a dash, e.g. 1 and 2 give "1-2";
        // the third argument depends only on whether the sub-channel is 1.
        Lasion.setGameInfo("${SDKInfo.channelId}-${SDKInfo.subChannelId()}", "official", if (SDKInfo.subChannelId() == 1) "taptap" else "no_taptap", SDKInfo.clientType)
        payPlatformConfigInitFinished = true
        ComboInternal.performanceModule()?.onActionEnd("PAY_INIT", "DEFAULT")
    }

    /**
     * True for every cashier type except OLD, including the initial NATIVE.
     */
    override fun didUsePayPlatform(): Boolean {
        val result = ABTestCashierType.OLD.value != abTestCashierType
        ComboLog.d("didUsePayPlatform ->$result")
        return result
    }

    /**
     * Re-reads and re-parses the asset on each call with no caching. It returns null and logs a
     * warning if the file can't be read or isn't valid JSON.
     */
    fun getABTestConfigJson(): JSONObject? {
        val string = try {
            ComboApplication.getContext().assets.open("pay_platform_config.json")
                .bufferedReader().use {
                    it.readText()
                }
        } catch (e: Exception) {
            ComboLog.w("onGameInit parse config exception", e)
            return null
        }
        return try { JSONObject(string) } catch (e: Exception) {
            ComboLog.w("onGameInit parse config exception", e)
            null
        }
    }

    /** 初始化支付平台并上报当前 ab test 配置 */
    fun initPayPlatform() {
        ComboLog.d("initPayPlatform")
        payPlatformConfigInit()
        MDKKibanaReport.payModuleKibanaReport(
            "pay_check_before_start",
            mapOf<String, Any>(
                "msg" to "init pay platoform",
                "ab_test_cashier_type" to abTestCashierType,
                "ab_test_cashier_id" to abTestCashierId,
                "ab_test_fold_other" to abTestFoldOther,
                "ab_test_disable_marketing" to abTestDisableUserMarketing,
                "ab_test_webview_preload_enable" to abTestEnablePreload,
                "pay_from_type" to payFromType
            ),
            isPayPlatForm = true
        )
        // Reflects the cashier type at the time of this call, so it changes when the success
        // callback re-runs initPayPlatform.
        blockH5Cashier = ABTestCashierType.NATIVE.value == abTestCashierType
        // The value is parsed as a double and truncated: "2.7" gives 2, a missing key gives "3"
        // and so 3, and non-numeric text is caught and also gives 3.
        limitInt = try {
            (ConfigCenter.prodConfig().config["pay_platform_h5_loading_limit"]?.toString() ?: "3").toDouble().toInt()
        } catch (e: NumberFormatException) {
            ComboLog.w("initPayPlatform exception", e)
            3
        }
    }

    override fun refreshInitStatus() {
    }

    override fun startABTestRequest() {
        ComboLog.d("startABTestRequest type: $payFromType")
        // Runs before the request, so the platform is set up with the default values even if the
        // request fails or is skipped.
        initPayPlatform()
        val abTestEnv = getABTestValue()
        val abTestCashierTypeSceneID: String = getABTestSceneID()
        val appKey = abTestEnv.appKey
        val appId = abTestEnv.appId
        // With no cashier scene id, no request is sent and the other three experiment fields keep
        // their defaults.
        if (abTestCashierTypeSceneID.isEmpty()) {
            ComboLog.w("get abTestCashierTypeSceneId failed，use native pay type")
            abTestCashierType = ABTestCashierType.NATIVE.value
            return
        }
        // Comma-joined in a fixed order: fold, marketing, preload, cashier. For example, ids 11,
        // 12 and 13 with cashier "abc" give "11,12,13,abc".
        val sceneIdStr =
            "${abTestEnv.foldSceneId},${abTestEnv.userMarketingSceneId},${abTestEnv.webCashierPreloadSceneId},$abTestCashierTypeSceneID"
        val uid = MHYCombo.accountModule()?.getAccountId() ?: ""
        // MD5 over the same scene list and uid that are posted in the body, with an empty
        // experiment_id and the app key appended. uid is empty when there is no account.
        val appSign =
            MD5Utils.toMD5("experiment_id=&scene_id=$sceneIdStr&uid=$uid&key=$appKey")
        val success: Function1<List<ABTestEntry>?, Unit> = {
            ComboLog.d("startABTestRequest onSuccess $it")
            it?.filterNotNull()?.forEach { entry ->
                when (entry.configId) {
                    abTestCashierTypeSceneID -> {
                        // A missing configs object resets the type to NATIVE and the id to empty.
                        abTestCashierType = entry.configs?.cardType ?: ABTestCashierType.NATIVE.value
                        abTestCashierId = entry.configs?.cashierId ?: ""
                    }
                    abTestEnv.foldSceneId.toString() -> {
                        abTestFoldOther = entry.configs?.foldOther ?: true
                    }
                    abTestEnv.userMarketingSceneId.toString() -> {
                        abTestDisableUserMarketing = entry.configs?.disableMarket ?: false
                    }
                    abTestEnv.webCashierPreloadSceneId.toString() -> {
                        abTestEnablePreload = entry.configs?.cashierPreload ?: false
                    }
                }
            }
            if (didUsePayPlatform()) initPayPlatform()
            Unit
        }
        // Failure only logs, so the fields keep whatever values they had before the request.
        val fail: Function2<Int, Throwable, Unit> = { code, throwable ->
            ComboLog.w("startABTestRequest onFailure $code | ${throwable.message}")
        }
        val gameBiz = SDKInfo.gameBiz()
        val map = hashMapOf<String, Any>("app_id" to appId, "app_sign" to appSign, "uid" to uid, "scene_id" to sceneIdStr, "params" to listOf(mapOf("k" to "game_biz", "v" to gameBiz)))
        ComboNetClient.default().requestWithUrlId("abtestUrl")
            .withRequestConfig {
                it.post(map)
            }.enqueue(object : ComboResponseCallback<List<ABTestEntry>>() {
                override fun onSuccess(response: List<ABTestEntry>?) {
                    return success(response)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    return fail(errCode, t)
                }
            })
    }

    /**
     * Supplies the app key and id used for signing and the three numeric scene ids.
     */
    abstract fun getABTestValue(): ABTestValue

    /**
     * The cashier-type scene id. An empty string makes startABTestRequest skip the request and use
     * NATIVE.
     */
    abstract fun getABTestSceneID(): String
}
