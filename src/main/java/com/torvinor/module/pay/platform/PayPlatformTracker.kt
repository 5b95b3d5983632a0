/*
 * Builds one pay-platform tracking event as JSON and passes its text to
 * ComboTraceProxy.recordEvent. reportEvent is the only entry point; it wraps fixed identifiers, a
 * message id and timestamps around an uploadContent object assembled by the private helpers.
 * Device data comes from two maps: one computed once and cached on first use, and one rebuilt on
 * every call, which are then merged. The logInfo and cBody helpers read live pay state from
 * PayPlatformHandler and the processor chosen by payFromType, so each event reflects the state at
 * the moment it is reported.
 */
package com.torvinor.module.pay.platform

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.impl.pay.CloudPayExecutor
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTraceProxy
import com.landaren.combo.tracer.DeviceParams
import com.landaren.sdk.payplatform.enum_.PayFromType
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

object PayPlatformTracker {

    const val APPLICATION_ID = 900010

    const val APPLICATION_NAME = "sdkpay"

    const val EVENT_ID = 900001

    const val EVENT_NAME = "UserBehavior"

    const val STATUS_GAME_SDK = "game_sdk"

    const val STATUS_CREATE_CHANNEL_ORDER = "create_channel_order"

    const val STATUS_CREATE_CHANNEL_ORDER_SUCCESS = "create_channel_success"

    const val STATUS_CREATE_CHANNEL_ORDER_FAILED = "create_channel_fail"

    const val KEY_APPLICATION_ID = "bundleId" // 应用id

    const val KEY_DEVICE_FP = "device_fp" // 设备指纹

    const val KEY_CPS = "cps"

    const val KEY_DEVICE_NAME = "deviceName" // 设备名

    const val KEY_CPU_CORE = "processorCount" // CPU 核个数

    const val KEY_CPU_NAME = "processorType" // CPU 型号

    const val KEY_RAM_CAPACITY = "ramCapacity" // RAM 容量 单位 MB

    const val KEY_RAM_REMAIN = "ramRemain" // 可用RAM 单位 MB

    const val KEY_PLATFORM = "platform" // 客户端类型

    const val KEY_DEVICE_ID = "deviceId"

    const val KEY_REGISTER_CPS = "registerCPS"

    const val KEY_NETWORK_TYPE = "networkType"

    const val KEY_ISP = "isp"

    const val KEY_DEVICE_MODEL = "deviceModel"

    const val KEY_RESOLUTION_Y = "device_sciY" // y 方向分辨率

    const val KEY_RESOLUTION_X = "device_sciX" // x 方向分辨率

    const val KEY_SYSTEM = "systemInfo" // 系统 API 级别

    /**
     * Built once and the same JSONObject instance is put into every event.
     */
    private val versionInfo by lazy {
        JSONObject().apply {
            put("clientVersion", "2.45.0")
            put("logVersion", "1.0")
        }
    }

    /**
     * Evaluated once on first access and cached for the process lifetime. If
     * ComboApplication.getContext() is null at that moment, the zero and empty defaults below are
     * cached permanently.
     */
    private val unchangedDeviceParams by lazy {
        // For channelId 1 the cps value is joined with the sub-channel, e.g. subChannelId 1 gives
        // "1-1"; any other channel id is used as is, e.g. 5 gives "5".
        val channelId = if (SDKInfo.channelId == 1) {
             "${SDKInfo.channelId}-${SDKInfo.subChannelId()}"
        } else {
            SDKInfo.channelId.toString()
        }

        var ramCapacity = 0L
        var cpuCore = 0
        var cpuName: String? = ""
        var bundleId = ""
        ComboApplication.getContext()?.also { context ->
            ramCapacity = DeviceUtils.getTotalRamSpace(context).div(1048576)
            cpuCore = DeviceUtils.getCpuCores()
            cpuName = DeviceUtils.getCpuModel()
            bundleId = context.getPackageName()
        }
        HashMap<String, Any>().apply {
            put(KEY_RESOLUTION_X, DeviceParams.resolutionX)
            put(KEY_RESOLUTION_Y, DeviceParams.resolutionY)
            put(KEY_SYSTEM, DeviceParams.apiLevel)
            put(KEY_DEVICE_MODEL, DeviceParams.deviceProduct)
            // The same channelId value fills both cps keys.
            put(KEY_REGISTER_CPS, channelId) // 注册cps和CPS相同
            put(KEY_CPS, channelId)
            put(KEY_APPLICATION_ID, bundleId)
            // Falls back to an empty string when there is no fingerprint instance or it yields
            // null.
            put(KEY_DEVICE_FP, DeviceFPProxy.getInstance()?.obtain() ?: "")
            put(KEY_RAM_CAPACITY, ramCapacity)
            put(KEY_CPU_CORE, cpuCore)
            put(KEY_CPU_NAME, cpuName ?: "")
        }
    }

    /**
     * Only the status is required. When payFromType is null it is treated as
     * PayFromType.GAME.value for both the device info and the log info.
     */
    fun reportEvent(status: String, failCode: String? = null, comboOrderNo: String? = null, goodId: String? = null, payFromType: String? = null) {
        val currentTime = System.currentTimeMillis()
        JSONObject().apply {
            put("applicationId", APPLICATION_ID)
            put("applicationName", APPLICATION_NAME)
            put("eventId", EVENT_ID)
            put("eventName", EVENT_NAME)
            // The random UUID suffix keeps msgId distinct even when two events from one device
            // share the same millisecond.
            put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
            // One timestamp feeds every time field. eventTime is in whole seconds, e.g.
            // 1700000000123 becomes "1700000000", while eventTimeMs keeps the full milliseconds.
            put("eventTime", (currentTime / 1000).toString())
            put("uploadContent", JSONObject().apply {
                put("deviceInfo", JSONObject(changeableDeviceParams(payFromType ?: PayFromType.GAME.value).apply {
                    // putAll runs after the per-call values, so a cached value would win on a
                    // shared key. The two key sets do not overlap here.
                    putAll(unchangedDeviceParams)
                }))
                put("versionInfo", versionInfo)
                put("userInfo", userInfo())
                put("logInfo", logInfo(currentTime, status, failCode, comboOrderNo, goodId, payFromType ?: PayFromType.GAME.value))
                put("eventTimeMs", currentTime.toString())
            })
        }.apply {
            ComboTraceProxy.recordEvent(this.toString())
        }
    }

    /**
     * Values that can change between calls (remaining RAM, network, operator, device id) are read
     * again on every event instead of being cached.
     */
    private fun changeableDeviceParams(payFromType: String): HashMap<String, Any> {
        var ramRemain = 0L
        var networkType = ""
        ComboApplication.getContext()?.also { context ->
            ramRemain = DeviceUtils.getRamSpaceRemaining(context).div(1048576)
            networkType = DeviceUtils.getNetworkType(context)
        }

        return HashMap<String, Any>().apply {
            put(KEY_DEVICE_NAME, DeviceParams.deviceName)
            put(KEY_DEVICE_ID, SDKInfo.deviceId())
            put(KEY_ISP, DeviceParams.operatorType)
            put(KEY_RAM_REMAIN, ramRemain)
            put(KEY_NETWORK_TYPE, networkType)
            put(KEY_PLATFORM, SDKInfo.clientType.let {
                // 默认app 云游戏
                when (it) {
                    // With client type 2, the platform depends on the selected processor's cashier
                    // test group: NATIVE reports "android" and any other value reports "wap".
                    // Every other client type reports "cloud_android".
                    2 -> {
                        if (PayPlatformHandler.getAbstractPayProcessor(payFromType).abTestCashierType() == ABTestCashierType.NATIVE.value) {
                            "android"
                        } else {
                            "wap"
                        }
                    }
                    else -> {
                        "cloud_android"
                    }
                }
            })
        }
    }

    private fun userInfo(): JSONObject {
        return JSONObject().apply {
            put("userId", SDKData.instance.gameData.roleId)

            // 账号类型 "3" 上报为 "0"
            var accountType = MHYCombo.accountModule()?.getAccountType()
            // If the account module is absent, accountType stays null, and org.json's put with a
            // null value leaves the key out.
            if ("3" == accountType) accountType = "0"
            put("accountType", accountType)
            put("accountId", MHYCombo.accountModule()?.getAccountId() ?: "")
            put("channelId", SDKInfo.channelId)
        }
    }

    /**
     * Translates the SDK environment value into the environment label for the event. Unknown
     * values fall back to "prod_cn", the same label as PROD.
     */
    private fun getEnvString(): String {
        val envInfo = SDKInfo.envInfo

        return when (envInfo.env) {
            ComboEnv.PROD.value -> {
                "prod_cn"
            }

            ComboEnv.DEV.value -> {
                "test_cn"
            }

            ComboEnv.PRE.value -> {
                "prod_cn_pre"
            }

            ComboEnv.SANDBOX.value -> {
                "sandbox_cn"
            }

            ComboEnv.HOT_FIX.value -> {
                "hotfix_cn"
            }

            ComboEnv.BETA_PRE.value -> {
                "beta_cn_pre"
            }

            ComboEnv.PRESS_TEST.value -> {
                "pet_cn"
            }

            ComboEnv.BETA.value -> {
                "beta_cn"
            }

            else -> {
                "prod_cn"
            }
        }
    }

    /**
     * Holds the event's own fields. Optional fields are added only when present, so consumers must
     * treat fail_code, combo_order_no and goods_id as possibly absent.
     */
    private fun cBody(status: String, failCode: String? = null, comboOrderNo: String? = null, goodId: String? = null, payFromType: String?): JSONObject {
        return JSONObject().apply {
            put("status", status)
            failCode?.also {
                // Only numeric codes are sent, as integers: "1001" becomes 1001, while "abc" or ""
                // leaves fail_code out.
                it.toIntOrNull()?.also { code ->
                    put("fail_code", code)
                }
            }
            put("channel_id", "official")
            put("subchannel_id", if (SDKInfo.subChannelId() == 1) {
                "taptap"
            } else {
                "no_taptap"
            })
            // The lifecycle id and amount are shared state in PayPlatformHandler, so they describe
            // the pay flow that is current when the event is built.
            put("lifecycle_id", PayPlatformHandler.currentPayLifeCycleId)
            put("pay_model", PayPlatformHandler.getAbstractPayProcessor(payFromType).abTestCashierId())
            // Cloud payments report the game recorded by CloudPayExecutor; all other sources use
            // the SDK's own game biz.
            if (payFromType == PayFromType.CLOUD.value) {
                put("gamebiz", CloudPayExecutor.game)
            } else {
                put("gamebiz", SDKInfo.gameBiz())
            }
            put("has_wechat", if (InstallStateUtils.weChatInstalled()) 1 else 0)
            put("has_alipay", if (InstallStateUtils.aliPayInstalled()) 1 else 0)
            put("env", getEnvString())
            put("amount", PayPlatformHandler.currentPayAmount)
            try {
                // Only a result of exactly 1 counts as an emulator. A thrown exception is logged
                // and reported as false, so the event is still recorded.
                put("is_emulator", DeviceUtils.isEmulator(ComboApplication.getContext()).let {
                    it == 1
                })
            } catch (e: Exception) {
                ComboLog.w("get isEmulator error", e)
                put("is_emulator", false)
            }
            comboOrderNo?.let {
                if (it.isNotEmpty()) {
                    put("combo_order_no", it)
                }
            }
            put("ab_fold", PayPlatformHandler.getAbstractPayProcessor(payFromType).abTestFoldOther().toString())
            // The flag is inverted, so ab_market is "true" when marketing is not disabled.
            put("ab_market", PayPlatformHandler.getAbstractPayProcessor(payFromType).abTestDisableUserMarketing().not().toString())
            PayPlatformHandler.getAbstractPayProcessor(payFromType).abTestCashierType().let {
                // The NATIVE value is relabelled "app"; any other cashier type is passed through
                // unchanged.
                put("ab_cashier_type", if (it == ABTestCashierType.NATIVE.value) "app" else it)
            }
            put("if_pre_load", PayPlatformHandler.getAbstractPayProcessor(payFromType).abTestEnablePreload().toString())
            goodId?.also {
                put("goods_id", it)
            }
            // if_out_buy is true only for CLOUD_BUY_GAME_ITEM; plain CLOUD and GAME report false.
            if (payFromType == PayFromType.CLOUD_BUY_GAME_ITEM.value) {
                put("if_out_buy", true)
            } else {
                put("if_out_buy", false)
            }
        }
    }

    private fun logInfo(time: Long, status: String, failCode: String? = null, comboOrderNo: String? = null, goodId: String? = null, payFromType: String?): JSONObject {
        return JSONObject().apply {
            // log_time is read again here in seconds. event_time_ts keeps the caller's millisecond
            // time, so the two can differ slightly.
            put("log_time", (System.currentTimeMillis() / 1000).toString())
            put("event_time_ts", time.toString())
            put("action_name", "pay_platform_status")
            put("c_body", cBody(status, failCode, comboOrderNo, goodId, payFromType))
        }
    }
}
