/*
 * Runs the payment screen's order flow. createOrder asks the model for a server order, and
 * executePayLimit may hold it behind a spending-limit notice. dealCreateOrderMsg then hands the
 * encoded order either to the Alipay SDK on a background AsyncTask or to a WebView with a pay
 * client. For the "weixin" path, startCheck starts a 30 s countdown and polls checkOrder about
 * once a second through mHandler until a final status arrives or the timer ends. needCallback lets
 * only the first outcome reach the activity, and onDestroy stops the timer, the queued poll, the
 * WebView and any Alipay task.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView

import com.alipay.sdk.app.PayTask
import com.torvinor.module.platform.CommonPresenter
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.web.webclient.WXPayWebClient
import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.AlertActivity
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter bound to one PayActivity with a new PayModel; mActivity, mModel and
 * compositeSubscription are not declared here, so they come from BaseMvpPresenter.
 */
class PayPresenter(activity: PayActivity) : BaseMvpPresenter<PayActivity, PayModel>(activity, PayModel()) {
    /**
     * Server order number from the last successful createOrder, set by dealCreateOrderMsg; null
     * until then, and read by checkRequest and by the Alipay success branch.
     */
    private var orderNo: String? = null
    /**
     * Stops every source that could still call back into the activity after it is gone: the
     * countdown, a queued poll, the WebView held for the "weixin" path and a running Alipay task.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        // This is Kotlin's scope function run, not Runnable.run, so the pending poll is only
        // removed from the queue and never executed here.
        runnable?.run {
            mHandler.removeCallbacks(this)
        }
        WebViewManager.getInstance().onDestroy(webview)
        asyncTask?.cancel(true)
    }

    /**
     * 30000 ms total with a 1000 ms tick; onTick only logs, so only onFinish matters, and the
     * polling rhythm comes from startAgain, not from this tick.
     */
    private val timer: TimeCount =
        TimeCount(30000L, 1000)


    /**
     * Both branches send the same fifteen values to mModel.createOrder and share the same success
     * handling; progressShow only picks a ProgressSubscriber with a notice and pay-way lock over a
     * plain SimpleSubscriber. Example: payPlat 3 with isHuaBei true sends "alipay" and "pcredit",
     * while payPlat 2 with isHuaBei false sends "weixin" and an empty string. Because progressShow
     * has a default but the parameters after it do not, callers using the default must name the
     * later arguments.
     */
    fun createOrder(
        gameOrderId: String?,
        payPlat: Int,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        productDesc: String?,
        notifyUrl: String?,
        expend: String?,
        isHuaBei: Boolean,
        progressShow: Boolean = false,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
    ) {
        // Any payPlat other than 2 maps to "alipay", so 1, 3 and unknown values all go this way.
        var psPayPlatform = "alipay"
        if (payPlat == 2) {
            psPayPlatform = "weixin"
        }
        // Logs every parameter except bizMeta, as a one-entry map turned into text.
        LogUtils.d(
            hashMapOf(
                "pay_report" to
                        "create order gameOrderId : " + gameOrderId +
                        ", payPlat : " + payPlat +
                        ", currency : " + currency +
                        ", amount : " + amount +
                        " , productId : " + productId +
                        ", productName : " + productName +
                        ", productDesc : " + productDesc +
                        ", notifyUrl: " + notifyUrl +
                        ", expend:" + expend +
                        ", isHuaBei: " + isHuaBei +
                        ", priceTier:" + priceTier +
                        ", goodsPlat:" + goodsPlat
            ).toString()
        )

        // Only this branch locks pay-way selection before the request, and only its onError
        // unlocks it again.
        if (progressShow) {
            mActivity.setNoPayWayLocked(true)
            // The region is fixed to "CHN", and the fifth value is "pcredit" only when isHuaBei is
            // true.
            val subscribe = mModel.createOrder(
                MDKConfig.getInstance().gameConfig.deviceId,
                "CHN",
                gameOrderId,
                psPayPlatform,
                if (isHuaBei) "pcredit" else "", currency, amount,
                productId,
                productName,
                productDesc,
                notifyUrl,
                priceTier,
                expend,
                goodsPlat,
                bizMeta
            ).subscribe(object : ProgressSubscriber<CreateOrderEntity>() {
                override fun getNoticeText(): String {
                    return MDKTools.getString("pay_turn")
                }

                // Tracing and the report always run first, then the lock is released. Each special
                // APIException case returns early. Only the remaining errors reach super.onError
                // and a posted createOrderFinish.
                override fun onError(t: Throwable?) {
                    // For a non-API error the fail_code becomes the text "null", because toString
                    // on a null Int? yields "null".
                    val isException = t is APIException
                    MDKTracker.tracePay(
                        payPlat,
                        8,
                        hashMapOf("fail_code" to (t as? APIException)?.code.toString())
                    )
                    MDKKibanaReport.payModuleKibanaReport(
                        "pay_create_order",
                        mapOf(
                            "msg" to "create order failed",
                            "error_msg" to t.toString()
                        )
                    )

                    this@PayPresenter.mActivity.setNoPayWayLocked(false)
                    if (isException) {
                        val apiException = (t as APIException)
                        // super.onError is skipped in this case, so the progress dialog is
                        // dismissed explicitly here before the alert is shown.
                        if (apiException.isAi || apiException.isPayRisk) {
                            super.dismissDialog()

                            CommonUIManager.showDefaultNativeAlert(
                                apiException.describe,
                                MDKTools.getString("tips_ok"),
                                true
                            )
                            mHandler.post {
                                this@PayPresenter.mActivity.createOrderFinish()
                            }
                            return
                        }
                        // Reports the failure with the server's message and code through
                        // PayManager and closes the hosting activity; the finishing and destroyed
                        // checks avoid finishing it twice.
                        if (apiException.isGoodsPlatformError) {
                            PayManager.getInstance().callback(
                                payPlat,
                                null, null,
                                apiException.describe,
                                null,
                                apiException.code
                            )
                            if (!this@PayPresenter.mActivity.sdkActivity.isFinishing && !this@PayPresenter.mActivity.sdkActivity.isDestroyed) {
                                this@PayPresenter.mActivity.sdkActivity.finish()
                            }
                            return
                        }
                        // tokenInvalidCheck closes the activity itself, so this returns without
                        // posting createOrderFinish.
                        if (tokenInvalidCheck(apiException)) return
                    }
                    super.onError(t)
                    mHandler.post {
                        this@PayPresenter.mActivity.createOrderFinish()
                    }
                }

                // The lambda runs at once or only after the user confirms the limit notice. Inside
                // it, the payment is started before attribution, trace code 7 and the cached order
                // id are recorded.
                override fun call(t: CreateOrderEntity?) {
                    executePayLimit(payPlat, t) {
                        dealCreateOrderMsg(payPlat, isHuaBei, t)
                        // When attributionInternal returns null the report is skipped;
                        // currencyAmount becomes "null" if the entity is null.
                        ComboInternal.attributionInternal()?.run {
                            reportOrder(mapOf("currencyAmount" to t?.amount.toString(), "currencyType" to "CNY", "productID" to productId.orEmpty(), "transactionId" to t?.orderNo.orEmpty()))
                        }
                        MDKTracker.tracePay(
                            payPlat,
                            7,
                            hashMapOf("order_no" to t?.orderNo.orEmpty())
                        )
                        PayManager.getInstance().cacheLastOrderId(t?.orderNo.orEmpty())
                    }
                }

                override fun showToast(msg: String?) {
                    ToastUtils.show(msg)
                }

            })
            // Stored in the inherited compositeSubscription like every other request this
            // presenter makes.
            compositeSubscription.add(subscribe)
        } else {
            // Same request without progress UI or pay-way lock; the success path matches the
            // branch above.
            compositeSubscription.add(
                mModel.createOrder(
                    MDKConfig.getInstance().gameConfig.deviceId,
                    "CHN",
                    gameOrderId,
                    psPayPlatform,
                    if (isHuaBei) "pcredit" else "",
                    currency,
                    amount,
                    productId,
                    productName,
                    productDesc,
                    notifyUrl,
                    priceTier,
                    expend,
                    goodsPlat,
                    bizMeta
                ).subscribe(object : SimpleSubscriber<CreateOrderEntity>() {
                    override fun call(t: CreateOrderEntity?) {
                        executePayLimit(payPlat, t) {
                            dealCreateOrderMsg(payPlat, isHuaBei, t)
                            ComboInternal.attributionInternal()?.run {
                                reportOrder(mapOf("currencyAmount" to t?.amount.toString(), "currencyType" to "CNY", "productID" to productId.orEmpty(), "transactionId" to t?.orderNo.orEmpty()))
                            }
                            MDKTracker.tracePay(
                                payPlat,
                                7,
                                hashMapOf("order_no" to t?.orderNo.orEmpty())
                            )
                            PayManager.getInstance().cacheLastOrderId(t?.orderNo.orEmpty())
                        }
                    }

                    override fun showToast(msg: String?) {
                        ToastUtils.show(msg)
                    }

                    // Mirrors the progress branch's error handling but does not unlock pay ways or
                    // dismiss a dialog, since this branch set neither.
                    override fun onError(t: Throwable?) {
                        val isException = t is APIException
                        MDKTracker.tracePay(
                            payPlat,
                            8,
                            hashMapOf("fail_code" to (t as? APIException)?.code.toString())
                        )
                        MDKKibanaReport.payModuleKibanaReport(
                            "pay_create_order",
                            mapOf(
                                "msg" to "create order failed",
                                "error_msg" to t.toString()
                            )
                        )
                        if (isException) {
                            val apiException = (t as APIException)
                            if (apiException.isAi || apiException.isPayRisk) {
                                CommonUIManager.showDefaultNativeAlert(
                                    apiException.describe,
                                    MDKTools.getString("tips_ok"),
                                    true
                                )
                                mHandler.post {
                                    mActivity.createOrderFinish()
                                }
                                return
                            }
                            if (apiException.isGoodsPlatformError) {
                                PayManager.getInstance().callback(
                                    payPlat,
                                    null, null,
                                    apiException.describe,
                                    null,
                                    apiException.code
                                )
                                if (!mActivity.sdkActivity.isFinishing && !mActivity.sdkActivity.isDestroyed) {
                                    mActivity.sdkActivity.finish()
                                }
                                return
                            }
                            if (tokenInvalidCheck(apiException)) return
                        }
                        super.onError(t)
                        mHandler.post {
                            mActivity.createOrderFinish()
                        }
                    }

                })
            )
        }

    }

    /**
     * Decides whether the order may go on at once or needs the user's approval first. A null,
     * empty or "0" noticeAmount calls continuePayFlow immediately; any other value, such as "500",
     * is formatted into the tip text and an alert is shown instead. Only the confirm button then
     * runs continuePayFlow; close and back end the flow as a cancel.
     */
    private fun executePayLimit(
        payPlat: Int,
        t: CreateOrderEntity?,
        continuePayFlow: () -> Unit
    ) {
        // equals on a String? is null-safe, so a null amount never matches "0", and isEmpty
        // already sends null down this branch.
        if (TextUtils.isEmpty(t?.noticeAmount) || t?.noticeAmount.equals("0")) {
            continuePayFlow()
            return
        }
        val message = StringUtils.safeFormat(
            MDKTools.getString("pay_limit_amount_tips"),
            t?.noticeAmount
        )
        // Registered before showNativeAlert so the alert is shown through this implementation,
        // which launches AlertActivity from the current activity with NEW_TASK and CLEAR_TOP.
        ReplaceableUIManager.registerDefaultInterfaceImpl(object :
            BaseActivityComboUIEvent<CommonPresenter>("Common.AlertNative") {
            override fun getLifecyclePresenter(): CommonPresenter {
                return CommonPresenter(interfaceId)
            }

            // Closing the alert activity is where the "not again today" choice is stored;
            // updatePayLimitRecord checks the checkbox itself and writes nothing when it is
            // unchecked.
            override fun closeActivity(activity: Activity) {
                activity.finish()
                updatePayLimitRecord()
            }

            override fun show() {
                val currentActivity = ComboApplication.getCurrentActivity()
                val intent = Intent(currentActivity, AlertActivity::class.java)
                intent.putExtra(
                    "ALTER_CLASS",
                    "Common.AlertNative"
                )
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                startActivity(currentActivity, intent)
            }
        })
        // The checkbox appears only when the entity's showCheckBox is true; a null entity counts
        // as false.
        CommonUIManager.showNativeAlert(
            message,
            MDKTools.getString("continue_pay"),
            MDKTools.getString("no_more_interruptions_today"),
            t?.showCheckBox ?: false,
            true,
            object : CommonUIManager.IAlertAction {
                // Ends the flow as a cancel for payPlat: finishes order creation, reports the
                // cancel and unlocks pay ways, so continuePayFlow never runs.
                override fun onCloseButtonClick(
                    jsonObject: JSONObject?,
                    normalCallback: INormalCallback?
                ) {
                    ReplaceableUIManager.closeUserInterface("Common.AlertNative")
                    mActivity.createOrderFinish()
                    mActivity.payCancelOnlyCall(payPlat)
                    mActivity.setNoPayWayLocked(false)
                    MDKKibanaReport.payModuleKibanaReport(
                        "pay_limit_notice",
                        mapOf("msg" to "pay limit notice press close")
                    )
                    MDKTracker.traceRestriction(
                        1,
                        2
                    )
                }

                // For payPlat 2 the activity flag is raised before continuePayFlow loads the
                // WebView. The checkbox is read after the flow starts, and it selects trace value
                // 4 when checked or 3 when not.
                override fun onConfirmButtonClick(
                    jsonObject: JSONObject?,
                    normalCallback: INormalCallback?
                ) {
                    ReplaceableUIManager.closeUserInterface("Common.AlertNative")
                    if (payPlat == 2) {
                        this@PayPresenter.mActivity.skipWebViewDestroyDueToPayLimit = true
                    }
                    continuePayFlow()
                    val isChecked = ReplaceableUIManager
                        .getInterfaceEvent("Common.AlertNative")
                        .elementsManager()
                        .getElement("Common.AlertNative.CheckBox")
                        .isChecked
                    MDKTracker.traceRestriction(
                        1,
                        if (isChecked) {
                            4
                        } else {
                            3
                        }
                    )
                }
                // Same outcome as the close button; only the reported message differs.
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.AlertNative")
                    mActivity.createOrderFinish()
                    mActivity.payCancelOnlyCall(payPlat)
                    mActivity.setNoPayWayLocked(false)
                    MDKKibanaReport.payModuleKibanaReport(
                        "pay_limit_notice",
                        mapOf("msg" to "pay limit notice press back")
                    )
                    MDKTracker.traceRestriction(
                        1,
                        2
                    )
                }
            }
        )
        // Runs right after the alert is requested, before the user has pressed any button.
        MDKKibanaReport.payModuleKibanaReport(
            "pay_limit_notice",
            mapOf("msg" to "pay limit notice show dialog")
        )
        MDKTracker.traceRestriction(1, 1)
    }

    /**
     * Keeps a JSON object in preferences that maps each yyyyMMdd date string to an array of uids.
     * Example: with {"D":["u1"]} stored for today D and current uid u2, the result is
     * {"D":["u1","u2"]}; if u2 were already listed, nothing is written.
     */
    private fun updatePayLimitRecord() {
        if (!ReplaceableUIManager
                .getInterfaceEvent("Common.AlertNative")
                .elementsManager()
                .getElement("Common.AlertNative.CheckBox")
                .isChecked
        ) {
            return
        }
        // The date uses the device's current time in its default time zone, and the fixed locale
        // keeps the digits in a stable form.
        val formatDate =
            SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(System.currentTimeMillis()))
        val str =
            PreferenceTools.getString(
                MDKConfig.getInstance().activity,
                "mihoyo_pay_limit_tips_key"
            )
        var allUids = JSONObject()
        var dayUids = JSONArray()
        // getJSONArray throws when today has no entry; the catch keeps the parsed object and a new
        // empty array, so today's entry is created below. If the stored text itself fails to
        // parse, allUids stays empty and the save replaces it with only today's entry.
        try {
            if (!TextUtils.isEmpty(str)) {
                allUids = JSONObject(str)
                dayUids = allUids.getJSONArray(formatDate)
                for (i in 0 until dayUids.length()) {
                    // Compared with equals against the current uid; with no account the uid is
                    // null.
                    if (dayUids[i] == MDKAccountManager.getCurrentAccount()?.uid) {
                        return
                    }
                }
            }
        } catch (e: JSONException) {
            // 记录格式不正确或当天无记录时重新写入
        }
        try {
            // Entries for other dates stay in allUids unchanged and are saved back with today's
            // list.
            dayUids.put(MDKAccountManager.getCurrentAccount()?.uid)
            allUids.put(formatDate, dayUids)
            PreferenceTools.saveString(
                MDKConfig.getInstance().activity,
                "mihoyo_pay_limit_tips_key",
                allUids.toString()
            )
        } catch (e: JSONException) {

        }
    }

    /**
     * 接口错误的判断，token失效时清除登录账号并关闭页面
     */
    private fun tokenInvalidCheck(e: APIException): Boolean {
        // Returns true only when the error is isTokenInvalidWhenPay. The passport account is
        // cleared only if passport is open, and TokenInvalidAction gets a lambda that finishes the
        // activity. Callers return on true and skip their usual error handling.
        if (e.isTokenInvalidWhenPay()) {
            if(MDKInternal.isOpenPassport()) {
                MDKInternal.passportPlatform()?.clearLoggedAccount()
            }
            TokenInvalidAction.invoke(mActivity.sdkActivity, e.describe) {
                mActivity.sdkActivity.finish()
            }
            return true
        }
        return false
    }

    /**
     * 处理下单的返回状态
     */
    fun dealCreateOrderMsg(payPlat: Int, isHuaBei: Boolean, t: CreateOrderEntity?) {
        // orderNo is stored before payment starts so the poller and the Alipay result can read it.
        // pay_way is saved for every payPlat except 3, and a payPlat outside 1 to 3 stores the
        // order but starts nothing.
        orderNo = t?.orderNo
        if (payPlat != 3) {
            PreferenceTools.saveInt(
                mActivity.sdkActivity.applicationContext,
                "pay_way", payPlat
            )
        }
        when (payPlat) {
            // 1 and 3 both go through Alipay; isHuaBei, not payPlat, decides whether results are
            // reported as 3 or 1.
            1, 3 -> {
                startAliPay(t?.encodeOrder, isHuaBei)
            }
            2 -> {
                startWxPay(t?.encodeOrder)
            }
        }
    }

    /**
     * One-shot latch on the activity's isWeChatCallback: the first caller flips it and gets true,
     * and every later caller gets false. Poll results and the timer's onFinish both pass through
     * it, so the activity gets at most one outcome. Nothing in this presenter resets it.
     */
    private fun needCallback(): Boolean {
        if (!mActivity.isWeChatCallback) {
            mActivity.isWeChatCallback = true
            return true
        }
        return false
    }

    /**
     * 重新启动
     */
    private fun startAgain() {
        // Schedules a single checkRequest 1 s later on the main looper and keeps the Runnable so
        // onDestroy and onFinish can remove it; each call replaces the one held before.
        runnable = Runnable {
            checkRequest()
        }
            .apply {
                mHandler.postDelayed(this, 1000)
            }
    }

    /**
     * Polls the stored orderNo. A null entity, an unrecognised status or a non-token error
     * reschedules the poll through startAgain. Success, cancel, failure and timeout cancel the
     * timer and, if needCallback allows, notify the activity with platform 2. Example: two pending
     * replies and then success make three requests about 2 s apart, then paySuccess(2, orderNo)
     * and trace code 13.
     */
    private fun checkRequest() {
        val subscribe = mModel.checkOrder(orderNo)
            .subscribe(object : SimpleSubscriber<PayCheckOrderEntity>() {
                override fun call(t: PayCheckOrderEntity?) {
                    if (t == null) {
                        startAgain()
                        return
                    }
                    if (t.isSuccessful()) {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.paySuccess(2, orderNo)
                            MDKTracker.tracePay(
                                2,
                                13,
                                hashMapOf("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId)
                            )
                        }
                    } else if (t.isCancel()) {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.payCancel(2)
                            MDKTracker.tracePay(
                                2,
                                14,
                                hashMapOf(
                                    "order_no" to MiHoYoSDKProxy.getInstance().lastOrderId,
                                    "fail_code" to t.status
                                )
                            )
                        }
                    } else if (t.isFailed()) {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.payFailed(
                                2,
                                "\u5fae\u4fe1\u9a8c\u5355\u5931\u8d25"
                            )
                            MDKTracker.tracePay(
                                2,
                                14,
                                hashMapOf(
                                    "order_no" to MiHoYoSDKProxy.getInstance().lastOrderId,
                                    "fail_code" to t.status
                                )
                            )
                        }
                    } else if (t.isTimeOut()) {
                        timer.cancel()
                        if (needCallback()) {
                            mActivity.noResult()
                            MDKTracker.tracePay(
                                2,
                                14,
                                hashMapOf(
                                    "order_no" to MiHoYoSDKProxy.getInstance().lastOrderId,
                                    "fail_code" to t.status
                                )
                            )
                        }
                    } else {
                        startAgain()
                    }
                }

                override fun showToast(msg: String?) {
                    ToastUtils.show(msg)
                }

                // A token error stops polling for good; any other error keeps polling until a
                // final status arrives or the timer ends.
                override fun onError(e: Throwable) {
                    if (e is APIException && tokenInvalidCheck(e)) return
                    startAgain()
                }

            })
        compositeSubscription.add(subscribe)
    }

    /**
     * Takes a WebView from WebViewManager using the application context, so it does not depend on
     * the activity's lifetime. WXPayWebClient is attached and the encoded order URL is loaded with
     * a Referer header. The URL must be non-null, because url!! throws on null.
     */
    private fun startWxPay(url: String?) {
        MDKKibanaReport.payModuleKibanaReport(
            "pay_third_wechat",
            mapOf(
                "msg" to "start wx pay",
                "url" to url
            )
        )
        webview = WebViewManager.getInstance()
            .getWebView(mActivity.sdkActivity.applicationContext)
        // let only skips setting the client when WebViewManager returned null.
        webview?.let {
            webview?.webViewClient =
                WXPayWebClient(mActivity)
        }

        val map = HashMap<String, String>()
        // 在referer字段里进行三方支付的标记
        map["Referer"] = "https://pay.example"
        webview?.loadUrl(url!!, map)
    }

    /**
     * The most recent Alipay task, kept so onDestroy can cancel it.
     */
    private var asyncTask: AliPayAsyncTask? = null

    /**
     * Each call creates a new task; execute hands data to doInBackground as params[0].
     */
    private fun startAliPay(data: String?, isHuaBei: Boolean) {
        LogUtils.d("alipay $data")
        MDKKibanaReport.payModuleKibanaReport(
            "pay_third_ali",
            mapOf(
                "msg" to "start ali pay",
                "data" to data,
                "isHuaBei" to isHuaBei
            )
        )
        asyncTask = AliPayAsyncTask(isHuaBei)
        asyncTask?.execute(data)
    }

    /**
     * Bound to the main looper, so posted work such as createOrderFinish and the delayed polls
     * always runs on the UI thread.
     */
    lateinit var mHandler: Handler
    var runnable: Runnable? = null

    /**
     * Runs at construction, so mHandler is set before any request or poll can use it.
     */
    init {
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs in doInBackground; onPostExecute then
     * handles the result on the UI thread.
     */
    inner class AliPayAsyncTask(private val isHuaBei: Boolean) :
        AsyncTask<String, String, AliPayResult>() {
        override fun doInBackground(vararg params: String?): AliPayResult {
            val aliPay = PayTask(mActivity.sdkActivity)
            val pay = aliPay.payV2(params[0], true)
            LogUtils.d("ali result:$pay")
            return AliPayResult(pay)
        }

        /**
         * Order creation is finished and pay ways unlocked before the result is read, so this
         * happens even when the result is null. A result that is neither success nor cancel
         * triggers no activity callback here, only trace code 14 with its resultStatus.
         */
        override fun onPostExecute(result: AliPayResult?) {
            super.onPostExecute(result)
            MDKKibanaReport.payModuleKibanaReport(
                "pay_third_ali",
                mapOf("msg" to "ali pay finish", "data" to result.toString())
            )
            mActivity.createOrderFinish()
            mActivity.setNoPayWayLocked(false)
            if (result == null) return
            mActivity.sdkActivity.setVisible(true)
            if (result.isCancel()) {
                mActivity.payCancel(if (isHuaBei) 3 else 1)
            } else if (result.isSuccess()) {
                mActivity.paySuccess(
                    if (isHuaBei) 3 else 1,
                    orderNo,
                )
            }
            if (!result.isSuccess()) {
                MDKTracker.tracePay(
                    if (isHuaBei) 3 else 1,
                    14,
                    hashMapOf(
                        "order_no" to MiHoYoSDKProxy.getInstance().lastOrderId,
                        "fail_code" to result.resultStatus.orEmpty()
                    )
                )
            } else {
                MDKTracker.tracePay(
                    if (isHuaBei) 3 else 1,
                    13,
                    hashMapOf("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId)
                )
            }
        }
    }

    /**
     * WebView used for the "weixin" path; set by startWxPay and released through WebViewManager in
     * onDestroy.
     */
    var webview: WebView? = null

    /**
     * The timer starts before the first poll so that a final status can cancel a running timer;
     * the first poll is sent at once and later ones every second.
     */
    fun startCheck() {
        timer.start()
        checkRequest()
    }

    /**
     * 查询订单结果超过限时处理
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * When no poll result has reached the activity yet, reports noResult through the same
         * latch, then removes the queued poll.
         */
        override fun onFinish() {
            if (needCallback()) {
                mActivity.noResult()
            }
            runnable?.run {
                mHandler.removeCallbacks(this)
            }
        }

        /**
         * Only logs the remaining milliseconds; it drives no logic.
         */
        override fun onTick(millisUntilFinished: Long) {
            LogUtils.d("onTick:$millisUntilFinished")
        }

    }

}
