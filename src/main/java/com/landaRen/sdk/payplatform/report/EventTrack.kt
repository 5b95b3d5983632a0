/*
 * Builds user-behaviour analytics events for the payment cashier flow and hands each one, as a
 * JSON string, to LasionConfig.comboInterface. The public report methods fill an event-specific
 * map. Most of them pass it through reportClickEvent or reportStatusEvent, which add a "click" or
 * "status" key, and from there to reportEvent. reportEvent wraps the map with device, version and
 * user info and a c_body built by cBody, which merges the map with session state held in this
 * object. That state is written by the setters and by reportEventFromJs, and
 * reportReceivePayRequest clears most of it, so that method should open each payment cycle.
 */
package com.landaren.sdk.payplatform.report

import android.content.Context
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.QRSupportChannel
import com.landaren.sdk.payplatform.enum_.PayFromType
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.DeviceParams
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object EventTrack {

    // 事件id：UserBehavior
    private const val EVENT_ID = 900001
    /**
     * Sent as eventId and eventName in the outer envelope of every upload built by reportEvent.
     */
    private const val EVENT_NAME = "UserBehavior"

    // 业务方信息：支付平台SDK
    private const val APPLICATION_ID = 900010
    /**
     * Sent as applicationId and applicationName in the same envelope.
     */
    private const val APPLICATION_NAME = "sdkpay"

    // 需要固定上报的设备参数，不随上报时机动态改变
    private const val KEY_RESOLUTION_X = "device_sciX"
    private const val KEY_RESOLUTION_Y = "device_sciY"
    private const val KEY_SYSTEM = "systemInfo"
    private const val KEY_DEVICE_MODEL = "deviceModel"
    private const val KEY_APPLICATION_ID = "bundleId"
    private const val KEY_REGISTER_CPS = "registerCPS"
    private const val KEY_CPS = "cps"
    private const val KEY_DEVICE_FP = "device_fp"
    private const val KEY_PLATFORM = "platform"
    private const val KEY_RAM_CAPACITY = "ramCapacity"
    private const val KEY_CPU_CORE = "processorCount"
    private const val KEY_CPU_NAME = "processorType"

    // 需要动态上报的设备参数，会跟随上报时机发生变化
    private const val KEY_DEVICE_NAME = "deviceName"
    private const val KEY_DEVICE_ID = "deviceId"
    private const val KEY_ISP = "isp"
    private const val KEY_NETWORK_TYPE = "networkType"
    private const val KEY_RAM_REMAIN = "ramRemain"

    // 非设备信息参数：各层级都要上报
    // 版本信息
    private val versionInfo: JSONObject by lazy {
        // Created once on first use, and the same instance is embedded as versionInfo in every
        // upload.
        JSONObject().apply {
            put("clientVersion", "2.45.0")
            put("logVersion", "1.0")
        }
    }

    // 临时保存支付平台下发的活动信息，用于后续上报
    private var cashierActivityInfo: JSONArray? = null

    // 临时保存用户是否为新用户
    private var currentAccountIsNew: Boolean? = null

    // 当前选中的支付类别
    var currentSelectPayType: String? = ""
        /**
         * Only this object writes it: setCurrentSelectPayType, setCurrentCashierStatues and
         * reportEventFromJs set it, and reportReceivePayRequest resets it to "".
         */
        private set

    // 当前选中的支付渠道
    var currentSelectPayPlat: String? = ""
        /**
         * Written by the same methods as currentSelectPayType and reset to "" in the same place.
         */
        private set

    // 当前的订单号
    private var currentOrderNo: String? = ""

    // 服务端下发的折叠结果
    private var serverFoldResult: Boolean? = null

    // 最终收银台展示的折叠状态
    private var cashierFoldStatus: Boolean? = null

    // 当次跳转第三方APP的支付是否触发了营销场，为支付宝使用
    private var showAlipayMarket: Boolean = false
    /**
     * Reported as is_alipay_marketing in every c_body until reportReceivePayRequest sets it back
     * to false.
     */
    fun setShowAlipayMarket(showMarket: Boolean) {
        showAlipayMarket = showMarket
    }

    // 微信支付方式
    private var weChatUseType: String = ""
    /**
     * cBody adds wechat_use_type only while this is non-empty.
     */
    fun setWechatUseType(weChatPayType: String) {
        weChatUseType = weChatPayType
    }

    // 首次成功展示收银台时的折叠状态
    private var firstActualFoldDetail: String = ""

    // 支持的二维码支付渠道
    private var qrCodeSupportChannel: QRSupportChannel? = null

    // 本次二维码支付成功
    @JvmField var successFromQR = false
    /**
     * Read by reportPaySuccessShow to choose type "code" or "normal"; reportReceivePayRequest
     * resets it to false.
     */
    fun setSuccessFromQR(successFromQR: Boolean) {
        this.successFromQR = successFromQR
    }

    // 商品id
    private var goodId: String? = null
    /**
     * Once set, goods_id goes into every later c_body, because reportReceivePayRequest does not
     * clear goodId.
     */
    fun setCurrentGoodID(goodId: String) {
        this.goodId = goodId
    }

    // 本次支付是否支持使用二维码支付
    private var isSupportQRCodePay: Boolean? = null
    /**
     * Lazy, so it is computed once, on the first report, and then cached. If
     * ContextUtils.getContext() is null at that moment, RAM, CPU and package stay 0 or "" for the
     * life of the process.
     */
    private val unchangedDeviceParams: HashMap<String, Any?> by lazy {
        val context = ContextUtils.getContext()
        var ramSpace = 0L
        var cpuCores = 0
        var cpuInfo: String? = ""
        var packageName = ""
        // RAM is divided by 1024 twice, so 8589934592 becomes 8192; a null cpuModule is reported
        // as "".
        if (context != null) {
            ramSpace = DeviceParams.totalRamSpace / 1024 / 1024
            cpuCores = DeviceParams.cpuCores
            cpuInfo = DeviceParams.cpuModule
            packageName = context.packageName
        }
        hashMapOf(
            KEY_RESOLUTION_X to DeviceParams.resolutionX,
            KEY_RESOLUTION_Y to DeviceParams.resolutionY,
            KEY_SYSTEM to DeviceParams.apiLevel,
            KEY_DEVICE_MODEL to DeviceParams.deviceProduct,
            KEY_REGISTER_CPS to CallerInfo.gameCpsId,
            KEY_CPS to CallerInfo.gameCpsId,
            KEY_APPLICATION_ID to packageName,
            KEY_DEVICE_FP to DeviceParams.deviceFp,
            KEY_RAM_CAPACITY to ramSpace,
            KEY_CPU_CORE to cpuCores,
            KEY_CPU_NAME to (cpuInfo ?: ""),
        )
    }

    /**
     * A getter, so every access builds a new map. reportEvent can then add the cached fixed params
     * into it without changing unchangedDeviceParams.
     */
    private val changeableDeviceParams: HashMap<String, Any?>
        get() {
            // Without a context, ramRemain is reported as 0 and networkType as "".
            val context = ContextUtils.getContext() ?: return hashMapOf(
                KEY_DEVICE_NAME to DeviceParams.deviceName,
                KEY_DEVICE_ID to DeviceParams.deviceId,
                KEY_ISP to DeviceParams.operatorType,
                KEY_RAM_REMAIN to 0L,
                KEY_NETWORK_TYPE to "",
            )
            // Remaining RAM is scaled the same way as total RAM: 2147483648 / 1024 / 1024 = 2048.
            return hashMapOf(
                KEY_DEVICE_NAME to DeviceParams.deviceName,
                KEY_DEVICE_ID to DeviceParams.deviceId,
                KEY_ISP to DeviceParams.operatorType,
                KEY_RAM_REMAIN to DeviceParams.ramSpaceRemaining / 1024 / 1024,
                KEY_NETWORK_TYPE to DeviceParams.netType,
            )
        }

    /**
     * C_body内部的参数，非设备参数
     */
    private fun cBody(
        eventSpecialData: MutableMap<String, Any>,
        isJsEvent: Boolean,
    ): JSONObject {
        // A null or empty custom value falls back to LasionConfig.gameBiz for the gamebiz key.
        val alternateGameBiz = LasionConfig.customGameBiz
        // 优先使用传入的上报数据
        val reportVolatileData =
            eventSpecialData["report_volatile_data"] as? ReportVolatileData
        // A ReportVolatileData stored under report_volatile_data overrides the session fields
        // below. The entry itself stays in the map and is written again by the loop at the end.
        return JSONObject().apply {
            put("channel_id", CallerInfo.gameChannelId)
            put("subchannel_id", CallerInfo.gameSubChannelId)
            put("lifecycle_id", CashierConfig.currentLifeCycle)
            put("pay_model", CashierConfig.cashierModelId)
            put("gamebiz", alternateGameBiz?.ifEmpty { LasionConfig.gameBiz } ?: LasionConfig.gameBiz)
            put("env", LasionConfig.currentNativeInnerEnv.envName)
            put("amount", CashierConfig.currentOrderInfo?.productAmount)
            // finalNativeCashier null gives "", true gives "app" and false gives "h5".
            put(
                "cashier_type",
                if (CashierConfig.finalNativeCashier == null) {
                    ""
                } else if (CashierConfig.finalNativeCashier == true) {
                    "app"
                } else {
                    "h5"
                }
            )
            put("has_wechat", if (InstallStateUtils.weChatInstalled()) 1 else 0)
            put("has_alipay", if (InstallStateUtils.aliPayInstalled()) 1 else 0)
            put("is_emulator", DeviceParams.isEmulator)
            put("ab_fold", CashierConfig.foldCashierABResult.toString())
            // Reports the inverse of the flag: a disable result of true is sent as "false".
            put("ab_market", CashierConfig.disableUserMarketingABResult.not().toString())
            put("ab_cashier_type", if (CashierConfig.blockH5Cashier) "app" else "h5")
            put("if_pre_load", PreloadConfig.webPreloadABResult.toString())
            put("combo_order_no", CashierConfig.currentOrderInfo?.orderId)
            put("is_alipay_marketing", showAlipayMarket)

            // 先拿上报东西里的，没有再找常量的
            (reportVolatileData?.currentOrderNo ?: currentOrderNo)?.takeIf {
                // The elvis operator takes the volatile value whenever it is non-null. A volatile
                // "" therefore hides a non-empty session value, and the key is then left out
                // entirely. The same rule holds for the three blocks below.
                it.isNotEmpty()
            }?.let { orderNo ->
                put("order_no", orderNo)
            }
            (reportVolatileData?.currentSelectPayType ?: currentSelectPayType)?.takeIf {
                it.isNotEmpty()
            }?.let { payType ->
                put("pay_type", payType)
            }
            (reportVolatileData?.currentSelectPayPlat ?: currentSelectPayPlat)?.takeIf {
                it.isNotEmpty()
            }?.let { payPlat ->
                put("pay_plat", payPlat)
            }
            (reportVolatileData?.weChatUseType ?: weChatUseType).takeIf {
                it.isNotEmpty()
            }?.let { weChatType ->
                put("wechat_use_type", weChatType)
            }

            // Set only after setCurrentCashierStatues parses the array or reportEventFromJs
            // converts it, and cleared at each new pay request.
            if (cashierActivityInfo != null) {
                put("activity_info", cashierActivityInfo)
            }
            // true gives "new_user" and false gives "old_user"; null leaves user_type out.
            if (currentAccountIsNew != null) {
                put("user_type", if (currentAccountIsNew == true) "new_user" else "old_user")
            }
            if (serverFoldResult != null) {
                put("server_fold", serverFoldResult.toString())
            }
            if (cashierFoldStatus != null) {
                put("actual_fold", cashierFoldStatus.toString())
            }
            // Written only after setCurrentCashierStatues has run in this cycle; before that the
            // key is absent.
            if (isSupportQRCodePay != null) {
                if (isSupportQRCodePay == true) {
                    put("if_android_code", true)
                } else {
                    put("if_android_code", false)
                }
            }
            if (goodId != null) {
                put("goods_id", goodId)
            }
            // 本次支付是否来自云游戏购买游戏道具
            val useCloudFirstChecked =
                CashierConfig.currentOrderInfo?.customPayInfo?.payFromType == PayFromType.CLOUD_BUY_GAME_ITEM.value

            // false both when the order's payFromType differs and when there is no current order.
            put("if_out_buy", useCloudFirstChecked)

            // Event data is written last, so any key here replaces the same key computed above.
            // For example, a JS c_body carrying pay_type wins over the session value. Empty keys
            // are skipped.
            for ((key, value) in eventSpecialData) {
                if (key.isNotEmpty()) {
                    put(key, value)
                }
            }
        }
    }

    // 用户信息
    private fun userInfo() =
        JSONObject().apply {
            // Read fresh from CallerInfo on every report.
            put("userId", CallerInfo.roleId)
            put("accountType", CallerInfo.accountType)
            put("accountId", CallerInfo.accountId)
            put("channelId", CallerInfo.userChannelId)
        }

    /**
     * Central sender used by every report method. It assembles deviceInfo, versionInfo, userInfo
     * and logInfo into uploadContent, wraps that in the envelope and passes the string on.
     */
    private fun reportEvent(
        actionName: String,
        eventSpecialData: MutableMap<String, Any> = mutableMapOf(),
        isJsEvent: Boolean = false,
    ) {
        // A single timestamp feeds both eventTime in seconds and event_time_ts in milliseconds;
        // 1234567890123 gives "1234567890" and "1234567890123".
        val currentTimeMillis = System.currentTimeMillis()
        JSONObject().apply {
            // 设备信息
            val changeableParams =
                changeableDeviceParams.apply {
                    // Merges the cached fixed params into the fresh changeable map, then adds the
                    // platform key.
                    putAll(unchangedDeviceParams)
                    put(
                        KEY_PLATFORM,
                        // 2为本地客户端形态，其余为云游戏形态
                        if (CallerInfo.gameClientType == 2) {
                            // With gameClientType 2: a finalNativeCashier of true gives "android"
                            // and false gives "wap". When it is null, blockH5Cashier decides.
                            // Every other client type gives "cloud_android".
                            val finalNativeCashier = CashierConfig.finalNativeCashier

                            // 没有最终收银台形态时按是否屏蔽H5收银台判断，原生收银台上报android，否则上报wap
                            val isNative = finalNativeCashier ?: CashierConfig.blockH5Cashier

                            if (isNative) {
                                "android"
                            } else {
                                "wap"
                            }
                        } else {
                            "cloud_android"
                        }
                    )
                }
            // The merged map is converted into a nested JSONObject.
            put("deviceInfo", JSONObject(changeableParams))
            put("versionInfo", versionInfo)
            put("userInfo", userInfo())
            put(
                "logInfo",
                logInfo(currentTimeMillis, actionName, eventSpecialData, isJsEvent)
            )
        }.also {
            // The envelope. msgId joins callerDeviceId with a random UUID, so each upload gets a
            // distinct id.
            JSONObject().apply {
                put("applicationId", APPLICATION_ID)
                put("applicationName", APPLICATION_NAME)
                put("eventId", EVENT_ID)
                put("eventName", EVENT_NAME)
                put("msgId", "${CallerInfo.callerDeviceId}_${UUID.randomUUID()}")
                put("eventTime", (currentTimeMillis / 1000).toString())
                put("uploadContent", it)
            }.also {
                // When comboInterface is null the event is built but not sent.
                LasionConfig.comboInterface?.dataUploadReport(it.toString())
            }
        }
    }

    // 生成底层上报信息
    private fun logInfo(
        time: Long,
        actionName: String,
        eventSpecialData: MutableMap<String, Any>,
        isJsEvent: Boolean,
    ): JSONObject =
        JSONObject().apply {
            // log_time is read again at build time and is in seconds, unlike the event_time_ts
            // passed in, which is in milliseconds.
            put("log_time", (System.currentTimeMillis() / 1000).toString())
            put("event_time_ts", time.toString())
            put("action_name", actionName)
            put("c_body", cBody(eventSpecialData, isJsEvent))
        }

    /**
     * 在SDK初始化时需要调用
     */
    fun init(context: Context) {
    }

    /**
     * 创单失败时需要调用此方法上报
     * @param failCode 失败码
     * @param requestId 中间层返回的请求值
     */
    fun reportCreateFailed(failCode: Int?, requestId: String?) {
        // fail_code and request_id are added only when non-null.
        reportStatusEvent(StatusAction.CREATE_FAIL, mutableMapOf<String, Any>().apply {
            failCode?.apply {
                put("fail_code", this)
            }
            requestId?.apply {
                put("request_id", this)
            }
        })
    }

    /**
     * 在用户关闭收银台时调用此方法上报
     */
    fun reportCloseCashier(
        cashierEnable: Boolean,
    ) {
        // Sent as a click with cashier_enable.
        reportClickEvent(ClickAction.CLOSE_CASHIER, mutableMapOf<String, Any>().apply {
            put("cashier_enable", cashierEnable)
        })
    }

    /**
     * 在用户选择支付方式并点击确认按钮时调用此方法上报
     * @param payNum 上报的pay_num字段
     * @param selectType 上报选中的支付方式字段
     */
    fun reportConfirmPay(payNum: Int, selectType: String) {
        // pay_type_name is added only when the stored QR channel has a non-null channel.
        reportClickEvent(ClickAction.CONFIRM_PAY, mutableMapOf<String, Any>().apply {
            put("pay_num", payNum)
            put("select_type", selectType)
            qrCodeSupportChannel?.channel?.let {
                put("pay_type_name", it)
            }
        })
    }

    /**
     * 在用户选择支付方式时调用此方法上报
     * @param choice 选择动作
     */
    fun reportSwitchPay(choice: String, cashierEnable: Boolean) {
        // Uses the same pay_type_name rule as reportConfirmPay.
        reportClickEvent(ClickAction.SWITCH_PAY, mutableMapOf<String, Any>().apply {
            put("choice", choice)
            qrCodeSupportChannel?.channel?.let {
                put("pay_type_name", it)
            }
            put("cashier_enable", cashierEnable)
        })
    }


    /**
     * 在离开收银台确认弹窗展示时调用此方法上报
     */
    fun reportLeaveCashierConfirmShow() {
        // Sent with no extra data, so its c_body holds only session state.
        reportEvent("pay_platform_leave_view")
    }

    /**
     * 在用户点击离开收银台确认弹窗中的按钮时调用此方法上报
     * @param clickAction 点击的按钮
     */
    fun reportLeaveConfirmClick(clickAction: LeaveCashierClickAction) {
        // click carries the value of the LeaveCashierClickAction.
        reportEvent("pay_platform_leave_click", mutableMapOf<String, Any>().apply {
            put("click", clickAction.value)
        })
    }

    /**
     * 开始上报推荐支付通道-收银台列表接口请求的第三方通道数据
     */
    fun reportListPaymentStart() {
        // payplat_cashier_type is always "app" here and in reportListPaymentEnd.
        reportEvent("list_payments_start",
            mutableMapOf<String, Any>().apply {
                put("payplat_cashier_type", "app")
            })
    }

    /**
     * 上报推荐支付通道-收银台列表接口请求的第三方通道返回
     */
    fun reportListPaymentEnd() {
        reportEvent("list_payments_end",
            mutableMapOf<String, Any>().apply {
                put("payplat_cashier_type", "app")
            })
    }


    /**
     * 在用户点击第三方支付取消时上报
     * @param data 终结态指定的打点支付信息
     */
    fun reportThirdPayCancel(data: ReportVolatileData? = null) {
        // A cancel is sent under the THIRD_PAY_FAIL status with fail_code set to the string "-2".
        // Passing data makes cBody use that snapshot in place of the session fields.
        reportStatusEvent(StatusAction.THIRD_PAY_FAIL, mutableMapOf<String, Any>().apply {
            data?.also {
                put("report_volatile_data", it)
            }
            put("fail_code", "-2")
        })
    }

    /**
     * 在第三方支付失败时调用此方法上报
     */
    fun reportThirdPayFail(type: String, failCode: String?, errorMsg: String, notice: String = "", data: ReportVolatileData? = null) {
        // A null failCode is sent as the integer 0; otherwise the string is sent as given.
        reportStatusEvent(StatusAction.THIRD_PAY_FAIL, mutableMapOf<String, Any>().apply {
            put("type", type)
            put("fail_code", failCode ?: 0)
            put("error_msg", errorMsg)
            put("notice", notice)
            data?.also {
                put("report_volatile_data", it)
            }
        })
    }

    /**
     * 在第三方支付回调成功页时调用此方法上报
     * @param data 终结态指定的打点支付信息
     */
    fun reportThirdPaySuccess(data: ReportVolatileData? = null) {
        // Passing data, usually from buildReportVolatileData, reports the order and pay values
        // captured earlier.
        reportStatusEvent(StatusAction.THIRD_PAY_SUCCESS, mutableMapOf<String, Any>().apply {
            data?.also {
                put("report_volatile_data", it)
            }
        })
    }

    /**
     * 在用户切换折叠与非折叠并点击时调用此方法上报
     */
    fun reportSelectFoldPay(cashierEnable: Boolean) {
        // Sent as the SELECT_FOLD click with cashier_enable.
        reportClickEvent(ClickAction.SELECT_FOLD, mutableMapOf<String, Any>().apply {
            put("cashier_enable", cashierEnable)
        })
    }

    /**
     * 在收银台成功展示的时候调用此方法进行打点上报
     * @param showType 展示类型
     */
    fun reportCashierShow(showType: ShowType) {
        // select_type falls back to "" when the field is null. actual_fold_detail is whatever
        // setCurrentCashierStatues stored, or "" after a reset.
        reportEvent("pay_platform_view", mutableMapOf<String, Any>().apply {
            put("page", PageAction.CASHIER_SHOW.value)
            put("select_type", currentSelectPayType ?: "")
            put("show_type", showType.value)
            // 上报首次进入收银台的折叠状态
            put("actual_fold_detail", firstActualFoldDetail)
            qrCodeSupportChannel?.channel?.let {
                put("pay_type_name", it)
            }
        })
    }

    /**
     * 在支付成功页展示时调用此方法上报
     */
    fun reportPaySuccessShow() {
        // Depends on setSuccessFromQR having been called earlier in the cycle.
        reportEvent("pay_platform_success_view", mutableMapOf<String, Any>().apply {
            put("type", if (successFromQR) "code" else "normal")
        })
    }

    /**
     * 在用户点击成功页返回原游戏按钮时调用此方法上报
     */
    fun reportSuccessBackToGame() {
        // Sent as a success-page click carrying the BACK_GAME value.
        reportEvent("pay_platform_success_click", mutableMapOf<String, Any>().apply {
            put("click", SuccessViewClickAction.BACK_GAME.value)
        })
    }

    /**
     * 在收银台二维码落地页显示时调用此方法上报
     */
    fun reportQRCodeShow(codeExpiration: Int) {
        // Shares the pay_platform_view action with reportCashierShow and reportCashierLoaded; only
        // the page value tells them apart.
        reportEvent("pay_platform_view", mutableMapOf<String, Any>().apply {
            put("page", PageAction.QRCODE_SHOW.value)
            put("code_expiration", codeExpiration)
        })
    }

    /**
     * 在二维码落地页点击返回按钮时调用此方法上报
     */
    fun reportQRCodePageBackBtnClick() {
        // Sends only the click value on top of the session state.
        reportClickEvent(ClickAction.QRCODE_PAGE_BACK)
    }

    /**
     * 在二维码落地页点击刷新异常码时调用此方法上报
     */
    fun reportRefreshErrorQRCode() {
        // Sends the RELOAD_ERROR click value only.
        reportClickEvent(ClickAction.RELOAD_ERROR)
    }

    /**
     * 二维码落地页超时后点击重新刷新按钮时调用此方法上报
     */
    fun reportRefreshOutDateQRCode() {
        // Sends the RELOAD_CODE click value only.
        reportClickEvent(ClickAction.RELOAD_CODE)
    }

    /**
     * 在流程中的任意错误提示出现时调用此方法
     * @param errorMsg 错误信息
     */
    fun reportErrorTipShow(errorMsg: String?) {
        // The message is sent under the error_code key and left out when null.
        reportEvent("pay_platform_error_view", mutableMapOf<String, Any>().apply {
            errorMsg?.also {
                put("error_code", it)
            }
        })
    }

    /**
     * 收银台所有错误提示的“我知道了”使用此方法上报
     * @param errorMsg 错误信息
     */
    fun reportErrorKnow(errorMsg: String?) {
        // Sends the KNOW click value, plus error_code when the message is non-null.
        reportEvent("pay_platform_error_click", mutableMapOf<String, Any>().apply {
            put("click", ErrorClickAction.KNOW.value)
            errorMsg?.also {
                put("error_code", it)
            }
        })
    }

    /**
     * 点击事件上报
     */
    private fun reportClickEvent(
        type: ClickAction,
        extendData: MutableMap<String, Any> = mutableMapOf(),
    ) {
        // Writes into the caller's map, replacing any "click" entry already there.
        extendData["click"] = type.value
        reportEvent("pay_platform_click", extendData)
    }

    /**
     * 状态码上报
     */
    private fun reportStatusEvent(
        type: StatusAction,
        extendData: MutableMap<String, Any> = mutableMapOf(),
    ) {
        // Writes into the caller's map, replacing any "status" entry already there.
        extendData["status"] = type.value
        reportEvent("pay_platform_status", extendData)
    }

    /**
     * Captures the current plat, type, order number and WeChat use type. A later third-pay report
     * can pass this snapshot to carry these values even after the fields change.
     */
    fun buildReportVolatileData(): ReportVolatileData {
        return ReportVolatileData(
            currentSelectPayPlat,
            currentSelectPayType,
            currentOrderNo,
            weChatUseType,
        )
    }

    /**
     * 设置当前选中的支付渠道与类别
     */
    fun setCurrentSelectPayType(selectPayPlat: String?, selectPayType: String?) {
        // Either value may be null or empty; cBody then leaves out pay_plat or pay_type.
        currentSelectPayPlat = selectPayPlat
        currentSelectPayType = selectPayType
    }

    /**
     * 记录当前收银台的状态
     */
    fun setCurrentCashierStatues(
        accountIsNew: Boolean,
        activityInfo: String?,
        selectPayPlat: String?,
        selectPayType: String?,
        serverFoldResult: Boolean = false,
        finalFoldResult: Boolean = false,
        firstActualFoldDetail: String,
        qrCodeSupportChannel: QRSupportChannel?,
    ) {
        // The field names are qualified with EventTrack below because the parameters shadow them.
        currentAccountIsNew = accountIsNew
        currentSelectPayPlat = selectPayPlat
        currentSelectPayType = selectPayType
        EventTrack.serverFoldResult = serverFoldResult
        cashierFoldStatus = finalFoldResult
        EventTrack.firstActualFoldDetail = firstActualFoldDetail
        // 有具体的类型则认为支持
        EventTrack.qrCodeSupportChannel = qrCodeSupportChannel
        // QRSupportChannel.None counts as not supported, the same as null.
        isSupportQRCodePay = qrCodeSupportChannel != null && qrCodeSupportChannel != QRSupportChannel.None
        // If parsing fails, the exception is logged and cashierActivityInfo keeps its previous
        // value.
        try {
            cashierActivityInfo = JSONArray(activityInfo)
        } catch (e: Exception) {
            LasionLog.w("parse activity info to array error,$activityInfo|", e)
        }
    }

    /**
     * 创单时设置当前订单号
     */
    fun setCurrentOrderNo(orderNo: String?) {
        // A null or empty number leaves order_no out of c_body.
        currentOrderNo = orderNo
    }

    /**
     * 在收到原游戏SDK支付请求后调用
     * 此方法调用时会将之前记录的信息清空，认为是一个新的创单周期，否则可能会受之前的影响
     */
    fun reportReceivePayRequest() {
        // Clears the cycle state before sending, so the RECEIVE_PAY_REQUEST event already carries
        // the cleared values. Clearing CashierConfig.finalNativeCashier makes cashier_type "" and
        // lets blockH5Cashier decide the platform. goodId is not cleared.
        currentAccountIsNew = null
        cashierActivityInfo = null
        currentSelectPayPlat = ""
        currentSelectPayType = ""
        currentOrderNo = ""
        serverFoldResult = null
        cashierFoldStatus = null
        CashierConfig.finalNativeCashier = null
        weChatUseType = ""
        isSupportQRCodePay = null
        successFromQR = false
        qrCodeSupportChannel = null
        firstActualFoldDetail = ""
        showAlipayMarket = false
        reportStatusEvent(StatusAction.RECEIVE_PAY_REQUEST)
    }

    /**
     * 在获取Token成功时调用
     */
    fun reportGetTokenSuccess() {
        // Sent as REQUEST_TOKEN_RESULT with result "success".
        reportStatusEvent(
            StatusAction.REQUEST_TOKEN_RESULT,
            mutableMapOf<String, Any>().apply {
                put("result", "success")
            })
    }

    /**
     * 在获取Token失败时调用
     */
    fun reportGetTokenFailed(failCode: String?) {
        // Shares the status with reportGetTokenSuccess; result "fail" and the optional fail_code
        // distinguish it.
        reportStatusEvent(
            StatusAction.REQUEST_TOKEN_RESULT,
            mutableMapOf<String, Any>().apply {
                put("result", "fail")
                failCode?.also {
                    put("fail_code", it)
                }
            })
    }

    /**
     * 在创单接口请求开始时调用
     */
    fun reportCreateOrderStart() {
        // Sends only the status value on top of the session state.
        reportStatusEvent(StatusAction.CREATE_ORDER_START)
    }

    /**
     * 在创单成功时调用
     */
    fun reportCreateSuccess() {
        // The empty map adds nothing beyond the status.
        reportStatusEvent(StatusAction.CREATE_SUCCESS, mutableMapOf<String, Any>().apply {
        })
    }

    /**
     * 在静默检单轮询开始时调用
     */
    fun reportCheckOrderStart(checkType: SilentCheckOrderEnum) {
        // check_type carries the SilentCheckOrderEnum value.
        reportStatusEvent(StatusAction.CHECK_ORDER_START, mutableMapOf<String, Any>().apply {
            put("check_type", checkType.value)
        })
    }

    /**
     * 在静默检单轮询结束时调用
     */
    fun reportCheckOrderEnd(
        checkType: SilentCheckOrderEnum,
        checkResult: String?,
        failCode: String?,
    ) {
        // check_result and fail_code are added only when non-null.
        reportStatusEvent(StatusAction.CHECK_ORDER_END, mutableMapOf<String, Any>().apply {
            put("check_type", checkType.value)
            checkResult?.also {
                put("check_result", it)
            }
            failCode?.also {
                put("fail_code", it)
            }
        })
    }

    /**
     * 在静默检单轮询成功时调用
     */
    fun reportCheckOrderSuccess() {
        // Sends the CHECK_ORDER_SUCCESS status only.
        reportStatusEvent(StatusAction.CHECK_ORDER_SUCCESS)
    }

    /**
     * 在静默检单终结态轮询失败时调用
     */
    fun reportCheckOrderFail(failCode: Int?) {
        // The one-argument overload sends CHECK_ORDER_FAIL, with fail_code only when non-null.
        reportStatusEvent(StatusAction.CHECK_ORDER_FAIL, mutableMapOf<String, Any>().apply {
            failCode?.also {
                put("fail_code", it)
            }
        })
    }

    /**
     * 在最终支付成功时调用，表示整个支付流程结束
     */
    fun reportFinalPaySuccess() {
        // The empty map adds nothing beyond the FINAL_PAY_SUCCESS status.
        reportStatusEvent(StatusAction.FINAL_PAY_SUCCESS, mutableMapOf<String, Any>().apply {
        })
    }

    /**
    * 在最终支付失败时调用，表示整个支付流程结束
    */
    fun reportCheckOrderFail(failCode: Int?, message: String?) {
        // The two-argument overload sends FINAL_PAY_FAIL, not CHECK_ORDER_FAIL, with optional
        // fail_code and message.
        reportStatusEvent(StatusAction.FINAL_PAY_FAIL, mutableMapOf<String, Any>().apply {
            failCode?.also {
                put("fail_code", it)
            }
            message?.also {
                put("message", it)
            }
        })
    }

    /**
     * 收银台加载完成回调
     */
    fun reportCashierLoaded(
        payButtonShowAll: Boolean?,
        payButtonShowWidth: Int?,
        payButtonShowHeight: Int?,
        ifReload: Int?,
    ) {
        // Each button measure and the reload flag are added only when non-null.
        reportEvent("pay_platform_view", mutableMapOf<String, Any>().apply {
            put("page", PageAction.CASHIER_LOADED.value)
            payButtonShowAll?.also {
                put("if_button_all", it)
            }
            payButtonShowWidth?.also {
                put("show_button_x", it)
            }
            payButtonShowHeight?.also {
                put("show_button_y", it)
            }
            ifReload?.also {
                put("if_reload", it)
            }
        })
    }

    // 收银台关闭
    fun reportCashierClose(stage: String) {
        // stage is passed through unchanged.
        reportEvent("pay_platform_close", mutableMapOf<String, Any>().apply {
            put("stage", stage)
        })
    }

    // 上报前端传来的事件
    fun reportEventFromJs(jsData: String) {
        // Any parse or conversion exception is caught and logged, and no event is sent.
        try {
            val jsonJs = JSONObject(jsData)
            // optString returns "" when action_name is missing, and the event is still sent with
            // that empty name.
            val eventName = jsonJs.optString("action_name")
            val cBody = jsonJs.optJSONObject("c_body").toString()
            GsonUtils.toBean<MutableMap<String, Any>>(cBody)?.also {
                // 用前端上报的值更新当前记录的状态
                it["activity_info"]?.also { activityInfo ->
                    JSONArray(GsonUtils.toString(activityInfo)).also { array ->
                        it["activity_info"] = array
                        // The converted array replaces the raw value in the map and is kept for
                        // later native events.
                        cashierActivityInfo = array
                    }
                }

                // These keys are overwritten unconditionally, so a key missing from the JS payload
                // sets the field to null. Later native events then leave out order_no, pay_type
                // and pay_plat.
                currentSelectPayType = (it["pay_type"] as? String)
                currentSelectPayPlat = (it["pay_plat"] as? String)
                currentOrderNo = it["order_no"] as? String

                // Only real JSON booleans are kept; a string such as "true" becomes null.
                serverFoldResult = (it["server_fold"] as? Boolean)
                cashierFoldStatus = (it["actual_fold"] as? Boolean)
                // Any user_type other than "new_user", including an unknown value, is stored as an
                // old user.
                currentAccountIsNew = when ((it["user_type"] as? String)) {
                    null -> null
                    "new_user" -> true
                    else -> false
                }

                // The JS map becomes eventSpecialData, so its keys override the c_body values
                // built from state.
                reportEvent(eventName, it, isJsEvent = true)
            }
        } catch (exception: Exception) {
            LasionLog.w("reportEventFromJs exception", exception)
        }
    }
}
