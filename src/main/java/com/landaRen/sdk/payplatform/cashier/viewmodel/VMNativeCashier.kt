/*
 * Runs a native payment cashier: it fetches the list of payment options, turns it into display
 * items, creates an order for the chosen option, launches the Alipay, WeChat app or WeChat H5
 * flow, and then asks the server whether the order was paid. The screen drives it through
 * requestPayList, createOrderAndPay and the fragment pause and resume hooks, and it reports back
 * only through LiveData fields and EventTrack/H5LogTrack calls. currentThirdPayLifeCycle is the
 * shared state that links third-party SDK callbacks, the delayed resume check, the back-to-cashier
 * report and the silent order check. createOrderAndPay only acts once a list has been delivered
 * and payPlatList is observed, because that is where currentSelectPay is set.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.PayPlat
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCreateOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryListPayPlat
import com.landaren.sdk.payplatform.cashier.repository.IThirdPayCallBack
import com.landaren.sdk.payplatform.cashier.repository.IThirdSDKProcessCallBack
import com.landaren.sdk.payplatform.cashier.repository.LocalRepository
import com.landaren.sdk.payplatform.cashier.repository.RemoteCallback
import com.landaren.sdk.payplatform.cashier.repository.RemoteRepository
import com.landaren.sdk.payplatform.cashier.repository.ThirdSDKRepository
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.LiveDataPayTypeList
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.PayPlatLiveData
import com.landaren.sdk.payplatform.constant.AliPaySDKErrorTip
import com.landaren.sdk.payplatform.constant.RemoteCode
import com.landaren.sdk.payplatform.constant.RemotePAYAbility
import com.landaren.sdk.payplatform.constant.RemotePAYMethod
import com.landaren.sdk.payplatform.constant.RemotePayType
import com.landaren.sdk.payplatform.constant.RemoteSelectPayType
import com.landaren.sdk.payplatform.constant.ThirdPayLifeCycle
import com.landaren.sdk.payplatform.constant.WeChatH5PayPayErrorTip
import com.landaren.sdk.payplatform.constant.WeChatSDKPayErrorTip
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.report.ReportVolatileData
import com.landaren.sdk.payplatform.report.ShowType
import com.landaren.sdk.payplatform.report.SilentCheckOrderEnum
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class VMNativeCashier : ViewModel() {

    /**
     * 支付列表的原始数据
     */
    private val payPlatListRawData = MutableLiveData<RemoteEntryListPayPlat>()

    /***
     * 支付列表通知层数据包装
     */
    val payPlatList: MutableLiveData<LiveDataPayTypeList> by lazy {
        // Built lazily on first access. The returned MediatorLiveData only forwards
        // payPlatListRawData while it has an active observer, so the mapping in payPlatListInit,
        // and with it currentSelectPay, runs only once the UI observes this field.
        payPlatListInit()
    }

    /**
     * 初始化选中支付内容
     */
    val selectPayType = MutableLiveData<Int>()

    /**
     * 网络请求加载状态
     */
    val loadingStatusLiveData = MutableLiveData<Boolean>()

    /**
     * 网络加载失败信息
     */
    val loadingNetError = MutableLiveData<Map<String, String>>()

    /**
     * 支付成功弹窗显示
     */
    val paySuccessFragment = MutableLiveData<Boolean>()

    /**
     * 支付确认按钮可点击状态
     */
    val payButtonEnable = MutableLiveData<Boolean>()

    /**
     * 关闭按钮可点击状态
     */
    val closeButtonEnable = MutableLiveData<Boolean>()

    /**
     * toast提示内容
     */
    val toastShowLiveData = MutableLiveData<String>()

    /**
     * 隐藏 toast
     */
    val toastHideLiveData = MutableLiveData<Boolean>()

    /**
     * 支付回调,展示错误弹窗和支付回调
     */
    val payResultFunc = MutableLiveData<() -> Unit>()

    /**
     * 收银台关闭
     */
    val cashierClose = MutableLiveData<Boolean>()

    /**
     * 当前选中的支付方式
     */
    var currentSelectPay: PayPlatLiveData? = null

    /**
     * 支付次数,用于埋点计数
     */
    private var startPayCount = 0

    /**
     * Pending 2-second auto-hide for the toast; it is replaced on each toastTimerStart and
     * disposed in onCleared.
     */
    private var toastTimerSub: Disposable? = null

    /**
     * Starts as ON_CREATE so that the first resume after creation is not reported as a return to
     * the cashier; it becomes ON_PAUSE or ON_RESUME only through fragmentOnPause and
     * fragmentOnResume.
     */
    private var currentLifeCycleEvent: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    /**
     * Payment-flow state. SDK callbacks, checkOrderStatue and reportCashierBack write it; the
     * resume timer, reportCashierBack and checkOrderSilent read it. FLOW_FINISHED blocks further
     * silent checks.
     */
    private var currentThirdPayLifeCycle: ThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NO_CALL

    /**
     * 本次 payFlow 的 payType
     */
    private var lastWXPayType: String? = null
    /**
     * Delayed back-to-cashier report started by reportCashierBack; it is disposed before each
     * restart and in onCleared.
     */
    private var cashierShowTimerSub: Disposable? = null
    /**
     * Delayed order check started on each resume; it is disposed before each restart and in
     * onCleared.
     */
    private var checkOrderTimerSub: Disposable? = null

    /**
     * Silent checks started since the last resetCheckOrderSilentRecords; checkOrderSilent compares
     * it against MAX_CHECK_ORDER_SILENT_EXECUTE_COUNT.
     */
    private var checkOrderSilentExecuteCount = 0
    /**
     * Wall-clock millisecond time of the last silent check that was started; 0 means none yet, so
     * the first call always passes the interval test.
     */
    private var lastCheckOrderSilentExecuteTime = 0L

    /**
     * 隐藏收银台取消弹窗
     */
    val cashierCancelDialogHide = MutableLiveData<Boolean>()

    /**
     * 错误弹窗提示,错误码为key
     */
    val dialogErrorTip = MutableLiveData<Pair<String, String>>()

    /**
     * Asks the server for the order status after a payment attempt. didKnownPaySuccess is true
     * when an SDK reported success and false when the check comes from a resume. It shows the
     * loading state and re-enables both buttons whether the call succeeds or fails.
     */
    private fun checkOrderStatue(didKnownPaySuccess: Boolean) {
        LasionLog.d("checkOrderStatue")
        loadingStatusLiveData.postValue(true)
        // Leaving START_THIRD_PAY before the request keeps the resume timer in fragmentOnResume
        // from starting a second check while this one is pending.
        currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_CHECK_ORDER
        RemoteRepository.checkOrderStates(didKnownPaySuccess, object : RemoteCallback<RemoteEntryCheckOrder> {
            override fun onSuccess(result: RemoteEntryCheckOrder) {
                LasionLog.d("checkOrderStatue onSuccess:$result")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_FLOW_FINISHED
                payButtonEnable.postValue(true)
                closeButtonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                paySuccessFragment.postValue(true)
                cashierCancelDialogHide.postValue(true)
                // The UI receives a lambda to run, so the success callback to the caller fires
                // wherever the observer invokes it, not inside this network callback.
                payResultFunc.postValue {
                    CashierConfig.callBackResultSuccess()
                }
            }

            override fun onFailed(code: Int, msg: String?) {
                LasionLog.d("checkOrderStatue onFailed,$code|$msg")
                payButtonEnable.postValue(true)
                closeButtonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                // Once an SDK has reported success, a failed check ends the flow with an error
                // dialog and failure code 7200. Otherwise the state is set so the next resume
                // tries again.
                if (didKnownPaySuccess) {
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_FLOW_FINISHED
                    loadingNetError.postValue(
                        mapOf(
                            Pair(
                                code.toString(),
                                "网络不给力暂时无法获悉您的付款结果，如果您已付款成功，稍后可以查看发货状态。"
                            )
                        )
                    )
                    payResultFunc.postValue {
                        CashierConfig.callBackResultFailed(
                            7200,
                            "check order statues failed,$code|$msg"
                        )
                    }
                } else {
                    // fragmentOnResume treats CHECK_ORDER_RESUME_FAILED like START_THIRD_PAY, so
                    // returning to the screen repeats the check.
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.CHECK_ORDER_RESUME_FAILED
                }
            }
        })
    }

    /**
     * Routes a created order to the matching third-party flow using the method derived from
     * payPlat and payType. It re-enables only the close button here; the pay button stays disabled
     * until the SDK callbacks or the order check run.
     */
    private fun createOrderSuccess(
        payPlat: String,
        payType: String,
        result: RemoteEntryCreateOrder,
        reportInfo: ReportVolatileData,
    ) {
        LasionLog.d("createOrderSuccess $payPlat | $payType |$result")
        // Clears the WeChat use type first, so only a WeChat order that reaches one of the two
        // branches below sets it again.
        EventTrack.setWechatUseType("")
        closeButtonEnable.postValue(true)
        when (RemoteRepository.getPayMethod(payPlat, payType)) {
            RemotePAYMethod.ALI_ALIPAY,
            RemotePAYMethod.ALI_PCREDIT -> {
                startAliPay(result.params, reportInfo)
                // Alipay clears loading right after launch. The H5 branch leaves loading on until
                // endCall or onFailed clears it.
                loadingStatusLiveData.postValue(false)
            }
            RemotePAYMethod.WECHAT_WECHAT -> {
                // The if expression both launches the chosen WeChat flow and yields the label
                // ("h5_pay" or "app_pay") stored in lastWXPayType.
                lastWXPayType = if (result.payAbility == RemotePAYAbility.H5_PAY.value) {
                    startH5WechatPay(result.url, reportInfo)
                    EventTrack.setWechatUseType("h5_pay")
                    "h5_pay"
                } else {
                    loadingStatusLiveData.postValue(false)
                    startWeChatPay(result.params, reportInfo)
                    EventTrack.setWechatUseType("app_pay")
                    "app_pay"
                }
            }
            else -> {
                // A method with no supported channel restores every control, so the user can
                // choose again; no failure result is sent to the caller.
                payButtonEnable.postValue(true)
                closeButtonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                LasionLog.w("createOrderSuccess unsupported channel")
            }
        }
        EventTrack.reportCreateSuccess()
    }

    /**
     * 判断是否有网
     */
    private fun isNetworkConnected(mContext: Context): Boolean {
        // Returns false when the system reports no active network; a null NetworkInfo also counts
        // as disconnected.
        val mConnectivityManager =
            mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo: NetworkInfo? = mConnectivityManager.activeNetworkInfo
        return mNetworkInfo?.isConnected ?: false
    }

    /**
     * 初始排列列表
     */
    private fun payPlatListInit(): MediatorLiveData<LiveDataPayTypeList> {
        // Builds the mediator that turns each raw list response into LiveDataPayTypeList and, as
        // side effects, sets currentSelectPay and the tracking fields.
        LasionLog.d("payPlatListInit")
        return MediatorLiveData<LiveDataPayTypeList>().apply {
            addSource(payPlatListRawData) { response ->
                val data = ArrayList<PayPlatLiveData>()
                // 支付服务端默认展示支付方式
                var defaultSelectPayType = response.selectedPayType
                // 本地获取最后一次支付类型
                val selectPayType = LocalRepository.getSelectPayType(CallerInfo.accountId)
                // The locally saved last choice wins only when the server's selection is DEFAULT
                // and a saved value exists. For example, server DEFAULT with a saved WeChat type
                // preselects WeChat; any other server value is kept as sent.
                if (RemoteSelectPayType.DEFAULT.value == response.selectedPayType &&
                    !TextUtils.isEmpty(selectPayType)
                ) {
                    defaultSelectPayType = selectPayType.toString()
                }
                // -1 means no item matched yet; the loop stores only the first index whose payType
                // matches.
                var selectIndex = -1

                // 是否存在折叠项
                var hasFold = false

                // 未折叠的支付类型名
                val allPayFoldTypeList = mutableListOf<String?>()

                // 首个二维码支付项支持的渠道
                var qrCodeSupportChannel: QRSupportChannel? = null

                // One pass builds every display item and gathers the fold flag, the names of
                // unfolded items and the first QR channel info.
                for ((index, it) in response.payPlats.withIndex()) {
                    if (defaultSelectPayType == it.payType && selectIndex == -1) {
                        selectIndex = index
                    }
                    if (it.fold == true) {
                        hasFold = true
                    } else {
                        allPayFoldTypeList.add(it.payTypeName)
                    }

                    // Only the first QR-capable item decides the channel; once it is non-null,
                    // later items are not checked.
                    if (qrCodeSupportChannel == null) {
                        qrCodeSupportChannel = checkQRCodeSupportChannel(it)
                    }

                    if (it.payType == RemotePayType.WECHAT.value) {
                        EventTrack.setWechatUseType(it.payAbility ?: "")
                    }
                    if (it.payType == RemotePayType.ALIPAY.value) {
                        // Tracks whether the Alipay row shows promotion text in place of its own
                        // market word: true only when marketWord is empty and the promotion has
                        // display text.
                        val showMarketWord =
                            (it.marketWord.isEmpty() && !it.channelPromotion?.displayText.isNullOrEmpty())
                        EventTrack.setShowAlipayMarket(showMarketWord)
                    }

                    /**
                     * 营销词
                     */
                    var marketWordTips = it.marketWord
                    // The market word takes priority, and the promotion text fills in when it is
                    // empty, so the shown flag below is true whenever either has text.
                    if (marketWordTips.isEmpty()) {
                        marketWordTips = it.channelPromotion?.displayText ?: ""
                    }

                    val patTypeIconUrl = it.patTypeIconUrl
                    /**
                     * 描述
                     */
                    val desc = it.desc ?: ""
                    val foldUI = it.fold ?: false
                    var item = PayPlatLiveData(
                        it.isRecommend,
                        marketWordTips,
                        marketWordTips.isNotEmpty(),
                        it.marketId,
                        it.payPlat,
                        patTypeIconUrl,
                        it.payTypeName,
                        it.payType,
                        it,
                        desc,
                        foldUI,
                        it.channelPromotion
                    )
                    data.add(item)
                }
                // With no match, the first item becomes the selection.
                if (selectIndex == -1) {
                    selectIndex = 0
                }

                // Any folded item forces selection of index 0 whatever matched. For example, a
                // match at index 2 in a list that has a folded item still selects 0.
                val defaultSelectIndex = if (hasFold) {
                    0
                } else {
                    selectIndex
                }
                val lvList = LiveDataPayTypeList(
                    defaultSelectIndex,
                    hasFold,
                    data
                )
                // Indexing requires a non-empty list; requestPayList posts raw data only when
                // payPlats is not empty.
                this@VMNativeCashier.currentSelectPay = data[defaultSelectIndex]

                //维护埋点字段
                EventTrack.setCurrentCashierStatues(
                    response.isNewUser,
                    GsonUtils.toString(response.payPlats),
                    currentSelectPay?.payPlat,
                    currentSelectPay?.payTypeChannelName,
                    response.foldOtherServerResult,
                    response.foldOtherFinalResult,
                    if (allPayFoldTypeList.isEmpty()) {
                        ""
                    } else {
                        "[" + allPayFoldTypeList.joinToString(",") + "]"
                    },
                    qrCodeSupportChannel
                )
                // postValue delivers the built list to observers on the main thread.
                this.postValue(lvList)
            }
        }
    }

    /**
     * toast 定时隐藏
     */
    fun toastTimerStart() {
        // Disposing the previous timer restarts the 2-second window, so a new toast is not hidden
        // early by an older timer.
        LasionLog.d("toastTimerStart")
        toastTimerSub?.dispose()
        toastTimerSub = Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(Schedulers.io())
            .subscribe {
                toastHideLiveData.postValue(true)
            }
    }

    /**
     * 资源释放
     */
    public override fun onCleared() {
        // Disposes all three Rx timers so none posts after the ViewModel is cleared, and clears
        // ThirdSDKRepository.
        super.onCleared()
        toastTimerSub?.dispose()
        cashierShowTimerSub?.dispose()
        checkOrderTimerSub?.dispose()
        ThirdSDKRepository.clear()
        LasionLog.d("onCleared")
    }

    /**
     * requestPayList
     */
    fun requestPayList() {
        // Fetches the payment list. An empty list or a failure both report a failure result and
        // close the cashier; a non-empty list feeds payPlatListInit through payPlatListRawData.
        LasionLog.d("requestPayList")
        EventTrack.reportListPaymentStart()
        RemoteRepository.getPayPlatList(object : RemoteCallback<RemoteEntryListPayPlat> {
            override fun onSuccess(result: RemoteEntryListPayPlat) {
                LasionLog.d("requestPayList onSuccess")
                // A successful response with no options is treated as a failure with code 7000.
                if (result.payPlats.isEmpty()) {
                    payResultFunc.postValue {
                        CashierConfig.callBackResultFailed(
                            7000,
                            "get pay list success,but size zero"
                        )
                    }

                    // When the plugin UI flag is true the cashier closes at once. Otherwise it
                    // shows the network toast for 2000 ms on the main dispatcher and then closes.
                    val comboPluginUI = LasionConfig.comboInterface?.pluginUI()
                    if (comboPluginUI == true) {
                        cashierClose.value = true
                    } else {
                        viewModelScope.launch(Dispatchers.Main) {
                            toastShowLiveData.value = "网络异常，请稍后重试"
                            delay(2000)
                            cashierClose.value = true
                        }
                    }
                } else {
                    // Only non-empty lists reach the mediator, which is what keeps the
                    // data[defaultSelectIndex] lookup valid.
                    payPlatListRawData.postValue(result)
                }
                // The H5 log is sent for both the empty and the non-empty case, carrying the whole
                // serialized response.
                H5LogTrack.reportH5Log(mutableMapOf<String, Any>().apply {
                    put("pay_platform_stage", "native_request_pay_list_success")
                    put("stage_param", GsonUtils.toString(result))
                })
            }

            // A failed request reports code 7100 with the server code and message, then toasts and
            // closes after 2000 ms, like the empty-list case without the plugin check.
            override fun onFailed(code: Int, msg: String?) {
                LasionLog.w("requestPayList onFailed $code | $msg")
                loadingStatusLiveData.value = false
                payResultFunc.postValue {
                    CashierConfig.callBackResultFailed(
                        7100,
                        "get pay list failed,code:$code,msg:${msg}"
                    )
                }
                viewModelScope.launch(Dispatchers.Main) {
                    toastShowLiveData.value = "网络异常，请稍后重试"
                    delay(2000)
                    cashierClose.value = true
                }
                H5LogTrack.reportH5Log(mutableMapOf<String, Any>().apply {
                    put("pay_platform_stage", "native_request_pay_list_failed")
                    put("stage_param", JSONObject().let {
                        it.put("msg", "requestPayList failed")
                        it.put("code", code)
                        it.put("error_msg", msg)
                        it
                    }.toString())
                })
            }
        })
    }

    /**
     * Increments before reporting, so the first confirm is reported as 1. The count lives as long
     * as this ViewModel.
     */
    fun reportConfirmPay(payType: String) {
        startPayCount += 1
        EventTrack.reportConfirmPay(startPayCount, payType)
    }

    /**
     * Starts payment for currentSelectPay. A null context or no network only shows a toast. A null
     * currentSelectPay, or WeChat chosen but not installed, returns without creating an order.
     * Otherwise it locks the buttons, saves the choice, creates the order and hands the result to
     * createOrderSuccess.
     */
    fun createOrderAndPay(data: ReportVolatileData, context: Context?) {
        if (context != null && isNetworkConnected(context)) {
            LasionLog.d("createOrderAndPay")
            // Cleared on every attempt, so a value seen later belongs to this attempt's WeChat
            // branch.
            lastWXPayType = null
            currentSelectPay?.apply {
                // The confirm is counted before the WeChat install check, so a blocked attempt is
                // still reported.
                reportConfirmPay(payTypeChannelName)

                payPlat.let { payPlat ->
                    payTypeChannelName.let { payTypeChannelName ->
                        if (RemoteRepository.getPayMethod(
                                payPlat, payTypeChannelName
                            ) == RemotePAYMethod.WECHAT_WECHAT
                        ) {
                            // When WeChat is missing, the return@apply below exits only the apply
                            // block. The buttons and loading state are not changed yet, so the
                            // user can pick another method.
                            if (!InstallStateUtils.weChatInstalled()) {
                                toastShowLiveData.postValue("您未安装微信，请更换其他支付方式")
                                H5LogTrack.reportH5Log(mutableMapOf<String, Any>().apply {
                                    put("pay_platform_stage", "native_cashier_call_wechat_not_install")
                                })
                                return@apply
                            } else {
                                H5LogTrack.reportH5Log(mutableMapOf<String, Any>().apply {
                                    put("pay_platform_stage", "cashier_call_wechat_install_state")
                                    put("stage_param", JSONObject().let {
                                        it.put("cashier_type", "native")
                                        it.put(
                                            "wechat_api_is_null",
                                            (LasionConfig.wxApi == null).toString()
                                        )
                                        val wxInstalledResult =
                                            LasionConfig.wxApi?.isWXAppInstalled
                                        it.put(
                                            "wechat_api_real_wx_app_install_result",
                                            wxInstalledResult.toString()
                                        )
                                        it.put(
                                            "wechat_api_real_wx_app_version",
                                            InstallStateUtils.getWechatAppVersionInfo()
                                        )
                                        it
                                    }.toString())
                                })
                            }
                        }

                        // Both buttons stay disabled from here until the order fails, the SDK flow
                        // ends or the order check finishes.
                        payButtonEnable.postValue(false)
                        closeButtonEnable.postValue(false)
                        loadingStatusLiveData.postValue(true)
                        // This saved type is what payPlatListInit reads back to preselect the
                        // method next time the server selection is DEFAULT.
                        LocalRepository.saveSelectPayType(
                            CallerInfo.accountId,
                            payTypeChannelName
                        )
                        // 支付宝渠道使用商户的 officialAccountId
                        val payMethod = RemoteRepository.getPayMethod(payPlat, payTypeChannelName)
                        // For Alipay methods, the merchant's official account id from the selected
                        // item's original data is registered with the Alipay SDK before the order
                        // is created; this is skipped when the id is null or empty.
                        if (payMethod == RemotePAYMethod.ALI_ALIPAY ||
                            payMethod == RemotePAYMethod.ALI_PCREDIT
                        ) {
                            val officialAccountId = originData?.merchantInfo?.officialAccountId
                            if (!officialAccountId.isNullOrEmpty()) {
                                com.alipay.sdk.app.AlipayApi.registerApp(context, officialAccountId)
                            }
                        }
                        RemoteRepository.createOrder(
                            payPlat,
                            payTypeChannelName,
                            marketId,
                            channelPromotion,
                            object :
                                RemoteCallback<RemoteEntryCreateOrder> {
                                override fun onSuccess(result: RemoteEntryCreateOrder) {
                                    createOrderSuccess(
                                        payPlat,
                                        payTypeChannelName,
                                        result,
                                        data
                                    )
                                    H5LogTrack.reportH5Log(mutableMapOf<String, Any>().apply {
                                        put("pay_platform_stage", "native_create_order_success")
                                        put("stage_param", GsonUtils.toString(result))
                                    })
                                }

                                override fun onFailed(code: Int, msg: String?) {
                                    LasionLog.d("createOrderAndPay onFailed $code | $msg")
                                    loadingStatusLiveData.postValue(false)
                                    payButtonEnable.postValue(true)
                                    closeButtonEnable.postValue(true)
                                    // Toast codes are tested before dialog codes. Only dialog
                                    // codes end the flow with a failure result carrying the server
                                    // code; every other failure just toasts and lets the user
                                    // retry.
                                    if (RemoteCode.checkOrderFailNeedToast(code)) {
                                        toastShowLiveData.postValue("网络异常，请稍后重试")
                                    } else if (RemoteCode.checkOrderFailNeedDialog(code)) {
                                        loadingNetError.postValue(mapOf(Pair(code.toString(), msg.toString())))
                                        payResultFunc.postValue {
                                            CashierConfig.callBackResultFailed(
                                                code, "create order failed ,$msg"
                                            )
                                        }
                                    } else {
                                        toastShowLiveData.postValue("网络异常，请稍后重试")
                                    }

                                    H5LogTrack.reportH5Log(mutableMapOf<String, Any>().apply {
                                        put("pay_platform_stage", "native_create_order_failed")
                                        put("stage_param", JSONObject().let {
                                            it.put("msg", "create order failed")
                                            it.put("code", code)
                                            it.put("error_msg", msg)
                                            it
                                        }.toString())
                                    })
                                }
                            }
                        )
                    }
                }
            }
        } else {
            LasionLog.d("createOrderAndPay no network")
            toastShowLiveData.postValue("网络异常，请稍后重试")
        }
    }

    /**
     * Records the pause, which the timer in fragmentOnResume checks so it does nothing if the
     * screen paused again within 500 ms.
     */
    fun fragmentOnPause() {
        LasionLog.d("fragmentOnPause")
        currentLifeCycleEvent = Lifecycle.Event.ON_PAUSE
    }

    fun fragmentOnResume() {
        LasionLog.d("fragmentOnResume")
        // Any resume after a pause counts as coming back to the cashier; only the resume right
        // after creation is skipped.
        if (currentLifeCycleEvent != Lifecycle.Event.ON_CREATE) {
            reportCashierBack()
        }
        currentLifeCycleEvent = Lifecycle.Event.ON_RESUME
        checkOrderTimerSub?.dispose()
        // Waits 500 ms after resume so that an SDK result delivered around the return can change
        // the state first. The check then runs only if the flow is still launched or an earlier
        // resume check failed, and the screen is still resumed.
        checkOrderTimerSub = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe {
                if (
                    (currentThirdPayLifeCycle == ThirdPayLifeCycle.START_THIRD_PAY ||
                        currentThirdPayLifeCycle == ThirdPayLifeCycle.CHECK_ORDER_RESUME_FAILED) &&
                    currentLifeCycleEvent == Lifecycle.Event.ON_RESUME
                ) {
                    LasionLog.d("checkOrderDueToOnResume")
                    checkOrderStatue(false)
                }
            }
    }

    /**
     * Reports a return to the cashier after 1000 ms. While the third-party flow is still
     * START_THIRD_PAY it reports nothing. After a failed or cancelled payment it reports FAIL_BACK
     * once and resets the state to NO_CALL, so later returns count as NORMAL_BACK.
     */
    private fun reportCashierBack() {
        cashierShowTimerSub?.dispose()
        cashierShowTimerSub = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io()).subscribe {
                if (currentThirdPayLifeCycle == ThirdPayLifeCycle.START_THIRD_PAY) {
                    return@subscribe
                }
                if (currentThirdPayLifeCycle == ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS) {
                    EventTrack.reportCashierShow(ShowType.FAIL_BACK)
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NO_CALL
                } else {
                    EventTrack.reportCashierShow(ShowType.NORMAL_BACK)
                }
            }
    }

    /**
     * Launches Alipay with the server order params. Success moves on to the server check with
     * didKnownPaySuccess true. Cancel and failure restore the controls and mark the state
     * NOT_SUCCESS, which reportCashierBack then reports as FAIL_BACK.
     */
    private fun startAliPay(param: String?, reportInfo: ReportVolatileData) {
        LasionLog.d("startAliPay")
        currentThirdPayLifeCycle = ThirdPayLifeCycle.START_THIRD_PAY
        ThirdSDKRepository.startAliPay(param, payResultCallback = object : IThirdPayCallBack {
            override fun onSuccess(msg: String?, data: String?) {
                LasionLog.d("startAliPay onSuccess,msg:$msg|data:$data")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_SUCCESS
                // The state set just above is replaced by THIRD_PAY_CHECK_ORDER as soon as
                // checkOrderStatue starts.
                checkOrderStatue(true)
                EventTrack.reportThirdPaySuccess(reportInfo)
            }

            override fun onCancel(msg: String?, data: String?) {
                LasionLog.d("startAliPay onCancel,msg:$msg|data:$data")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                payButtonEnable.postValue(true)
                closeButtonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                toastShowLiveData.postValue("支付已取消")
                EventTrack.reportThirdPayCancel(reportInfo)
            }

            override fun onFailed(type: String, code: String?, msg: String?, data: String?) {
                LasionLog.d("startAliPay onFailed,code:$code|msg:$msg|data:$data")
                currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                payButtonEnable.postValue(true)
                closeButtonEnable.postValue(true)
                loadingStatusLiveData.postValue(false)
                // The SDK code is mapped to a tip, with a null code mapped as an empty string. The
                // same tip is shown and reported.
                AliPaySDKErrorTip.toTip(code ?: "").let {
                    toastShowLiveData.postValue(it)
                    EventTrack.reportThirdPayFail(type, code ?: "", msg ?: "", it, reportInfo)
                }
            }
        })
    }

    /**
     * Launches the WeChat H5 flow with the order URL, using an empty string if it is null. Only
     * onFailed changes the state; on success or cancel it stays START_THIRD_PAY, so the resume
     * timer runs the server check.
     */
    private fun startH5WechatPay(weChatLordUrl: String?, reportInfo: ReportVolatileData) {
        LasionLog.d("startH5WechatPay")
        currentThirdPayLifeCycle = ThirdPayLifeCycle.START_THIRD_PAY
        ThirdSDKRepository.startWeChatPayWithWeb(
            weChatLordUrl.orEmpty(),
            payCallback = object : IThirdPayCallBack,
            IThirdSDKProcessCallBack {
                override fun onSuccess(msg: String?, data: String?) {
                    LasionLog.d("startH5WechatPay onSuccess")
                }

                override fun onCancel(msg: String?, data: String?) {
                    LasionLog.d("startH5WechatPay onCancel,msg:$msg|data:$data\"")
                }

                override fun onFailed(type: String, code: String?, msg: String?, data: String?) {
                    LasionLog.d("startH5WechatPay onFailed,code:$code|msg:$msg|data:$data")
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                    payButtonEnable.postValue(true)
                    closeButtonEnable.postValue(true)
                    loadingStatusLiveData.postValue(false)
                    WeChatH5PayPayErrorTip.toTip(code ?: "").let {
                        // Code "7904" gets the dialog, keyed by the code; every other code gets
                        // the tip as a toast.
                        if (code == "7904") {
                            dialogErrorTip.postValue(Pair(code, it))
                        } else {
                            toastShowLiveData.postValue(it)
                        }
                        EventTrack.reportThirdPayFail(type, code ?: "", msg ?: "", it, reportInfo)
                    }
                }

                // Clears loading when the H5 process ends, which the other flows do elsewhere.
                override fun endCall() {
                    loadingStatusLiveData.postValue(false)
                }
            })
    }

    /**
     * Launches the WeChat app SDK with the order params, with the same success, cancel and failure
     * handling as startAliPay but with tips from WeChatSDKPayErrorTip.
     */
    private fun startWeChatPay(param: String?, reportInfo: ReportVolatileData) {
        LasionLog.d("startWeChatPay")
        currentThirdPayLifeCycle = ThirdPayLifeCycle.START_THIRD_PAY
        ThirdSDKRepository.startWeChatPay(param,
            payResultCallback = object : IThirdPayCallBack {
                override fun onSuccess(msg: String?, data: String?) {
                    LasionLog.d("startWeChatPay onSuccess")
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_SUCCESS
                    checkOrderStatue(true)
                    EventTrack.reportThirdPaySuccess(reportInfo)
                }

                override fun onCancel(msg: String?, data: String?) {
                    LasionLog.d("startWeChatPay onCancel,msg:$msg|data:$data\"")
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                    payButtonEnable.postValue(true)
                    closeButtonEnable.postValue(true)
                    loadingStatusLiveData.postValue(false)
                    toastShowLiveData.postValue("支付已取消")
                    EventTrack.reportThirdPayCancel(reportInfo)
                }

                override fun onFailed(type: String, code: String?, msg: String?, data: String?) {
                    LasionLog.d("startWeChatPay onFailed,code:$code|msg:$msg|data:$data")
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_NOT_SUCCESS
                    payButtonEnable.postValue(true)
                    closeButtonEnable.postValue(true)
                    loadingStatusLiveData.postValue(false)
                    WeChatSDKPayErrorTip.toTip(code ?: "").let {
                        toastShowLiveData.postValue(it)
                        EventTrack.reportThirdPayFail(type, code ?: "", msg ?: "", it, reportInfo)
                    }
                }
            })
    }

    /**
     * Clears the count and the time, so the next checkOrderSilent passes both the count test and
     * the interval test.
     */
    fun resetCheckOrderSilentRecords() {
        checkOrderSilentExecuteCount = 0
        lastCheckOrderSilentExecuteTime = 0L
    }

    /**
     * Background order check limited to one start per 1000 ms and two starts until reset. It also
     * needs a flow that is not finished and a non-empty orderId. For example, calls at t=0 and
     * t=1200 run, one at t=500 is dropped, and a third valid call is dropped until
     * resetCheckOrderSilentRecords. Unlike checkOrderStatue, it never touches the loading state,
     * and a failure does not change the flow state.
     */
    fun checkOrderSilent(from: SilentCheckOrderEnum) {
        LasionLog.d("checkOrderSilent")
        if (System.currentTimeMillis() - lastCheckOrderSilentExecuteTime >= MIN_CHECK_ORDER_SILENT_EXECUTE_INTERVAL &&
            checkOrderSilentExecuteCount < MAX_CHECK_ORDER_SILENT_EXECUTE_COUNT &&
            currentThirdPayLifeCycle != ThirdPayLifeCycle.THIRD_PAY_FLOW_FINISHED &&
            !CashierConfig.currentOrderInfo?.orderId.isNullOrEmpty()
        ) {
            EventTrack.reportCheckOrderStart(from)
            lastCheckOrderSilentExecuteTime = System.currentTimeMillis()
            checkOrderSilentExecuteCount += 1
            RemoteRepository.checkOrderStates(false, object : RemoteCallback<RemoteEntryCheckOrder> {
                override fun onSuccess(result: RemoteEntryCheckOrder) {
                    LasionLog.d("checkOrderStatue onSuccess:$result")
                    currentThirdPayLifeCycle = ThirdPayLifeCycle.THIRD_PAY_FLOW_FINISHED
                    payButtonEnable.postValue(true)
                    closeButtonEnable.postValue(true)
                    paySuccessFragment.postValue(true)
                    cashierCancelDialogHide.postValue(true)
                    payResultFunc.postValue {
                        CashierConfig.callBackResultSuccess()
                    }
                    EventTrack.reportCheckOrderEnd(from, "success", "")
                }

                override fun onFailed(code: Int, msg: String?) {
                    LasionLog.d("checkOrderStatue onFailed,$code|$msg")
                    payButtonEnable.postValue(true)
                    closeButtonEnable.postValue(true)
                    // A failure is only tracked with its code; the flow state is left as it was,
                    // so a resume check can still follow.
                    EventTrack.reportCheckOrderEnd(from, "failed", "$code")
                }
            })
        }
    }

    /**
     * 二维码支付项中可用的微信/支付宝渠道
     */
    fun checkQRCodeSupportChannel(plat: PayPlat): QRSupportChannel? {
        // Non-QR items and QR items without an info list return null, which lets the caller's loop
        // keep looking. A QR item whose list has neither WeChat nor Alipay returns None, which
        // stops the search.
        if (plat.payType == RemotePayType.QRPAY.value) {
            if (plat.qrPayInfo?.qrCodePayInfoLists.isNullOrEmpty()) {
                return null
            }

            // Keeps only the WeChat and Alipay types from the QR list, as a set, so duplicates
            // don't matter.
            val qrCodePayTypeList = plat.qrPayInfo?.qrCodePayInfoLists?.map { it.payType }?.filter {
                it in setOf(RemotePayType.WECHAT.value, RemotePayType.ALIPAY.value)
            }?.toSet() ?: setOf()

            if (qrCodePayTypeList.contains(RemotePayType.WECHAT.value) &&
                qrCodePayTypeList.contains(RemotePayType.ALIPAY.value)
            ) {
                return QRSupportChannel.WX_AND_ALIPAY
            }
            if (qrCodePayTypeList.contains(RemotePayType.WECHAT.value)) {
                return QRSupportChannel.WX
            }
            if (qrCodePayTypeList.contains(RemotePayType.ALIPAY.value)) {
                return QRSupportChannel.ALIPAY
            }
            return QRSupportChannel.None
        }
        return null
    }

    /**
     * Formats productAmount as a two-decimal string, reading it as hundredths. Examples: 12345
     * gives "123.45", 50 gives "0.50", 7 gives "0.07". A negative amount or a missing order gives
     * "0.00".
     */
    fun getOrderAmount(): String {

        val orderInfo = CashierConfig.currentOrderInfo
        if (orderInfo == null) {
            LasionLog.w("getOrderAmount orderInfo null")
            return "0.00"
        }

        val orderAmount = orderInfo.productAmount

        val amountStr = when {
            orderAmount >= 100 -> {
                // The point goes before the last two digits, so this needs at least three digits,
                // which holds for values of 100 and up.
                orderAmount.toString().let { StringBuilder(it).insert(it.length - 2, ".") }.toString()
            }
            orderAmount >= 10 -> {
                // Two-digit values have the point inserted at index 0 with a leading 0, e.g. 10
                // gives "0.10".
                orderAmount.toString().let { StringBuilder(it).insert(it.length - 2, "0.") }.toString()
            }
            orderAmount >= 0 -> {
                "0.0$orderAmount"
            }
            else -> {
                LasionLog.w("getOrderAmount amount < 0")
                "0.00"
            }
        }

        return amountStr
    }

    companion object {
        /**
         * In milliseconds, compared against differences of System.currentTimeMillis in
         * checkOrderSilent.
         */
        private const val MIN_CHECK_ORDER_SILENT_EXECUTE_INTERVAL = 1000
        /**
         * Starts allowed per reset. The count check uses less-than, so counts 0 and 1 pass.
         */
        private const val MAX_CHECK_ORDER_SILENT_EXECUTE_COUNT = 2
    }
}
