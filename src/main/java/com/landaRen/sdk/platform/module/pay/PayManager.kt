/*
 * Runs in-app payment for the SDK. A single PayManager checks a payment request against init,
 * login, guest binding and real-name status. It then fetches the channels the server allows and
 * opens PayActivity inside SdkActivity with the order and channel set. A second path signs and
 * posts an order to a URL the caller gives, then launches Alipay through a background PayTask or
 * WeChat by loading the returned order string in a WebView. Results go through the shared callback
 * field, which checkState, payWithAccount and payWithPlat overwrite, so a later payment replaces
 * the listener of an earlier one.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.torvinor.module.platform.AccountMismatchChecker
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.AbstractCloudPayPlatformCallback
import com.landaRen.sdk.platform.callback.BindCallback
import com.landaRen.sdk.platform.callback.CloudPayCallback
import com.landaRen.sdk.platform.callback.PayCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaRen.sdk.platform.entity.GamePayEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.webclient.WXPayWebClient
import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import org.json.JSONObject

class PayManager private constructor() {
    /**
     * Holds the one PayManager, created when PayHolder is first used; the companion getInstance
     * returns this same object.
     */
    object PayHolder {
        private val holder = PayManager()
        fun getHolder(): PayManager {
            return holder
        }
    }

    /**
     * Listener used by the public callback(...) method; set by checkState, payWithAccount and
     * payWithPlat, so the most recent caller receives later results.
     */
    var callback: PayCallback? = null

    /**
     * Filled only from the login verify that follows a guest phone bind, and never reset here, so
     * it keeps the last verify result; AliPayAsyncTask and callback() pass it on success.
     */
    var updateUserData = mapOf<String, Any?>()

    /**
     * Cleared at the start of each pay() and set only through cacheLastOrderId; callers outside
     * can only read it.
     */
    var lastOrderId: String = ""
        private set

    /**
     * Returns the names of missing required parameters joined with "、", or an empty string when
     * none are missing; only productName is checked, so a null or empty name yields
     * "productName、".
     */
    private fun checkPayParams(productName: String?): String {
        val param = StringBuilder()
        if (TextUtils.isEmpty(productName)) {
            param.append("productName、")
        }
        return param.toString()
    }

    /**
     * Runs the Alipay SDK's blocking payV2 call off the main thread and reports the outcome to the
     * given callback on the main thread, with platform code 3 when isHuaBei and 1 otherwise.
     */
    inner class AliPayAsyncTask(val activity: Activity, val isHuaBei: Boolean, val callback: PayCallback?) : AsyncTask<String?, String?, AliPayResult>() {
        override fun doInBackground(vararg params: String?): AliPayResult {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(params[0], true)
            return AliPayResult(result)
        }

        override fun onPostExecute(result: AliPayResult?) {
            super.onPostExecute(result)
            // A null result reports nothing, so the callback gets no outcome in that case.
            result ?: return
            // Cancel is tested before success; any other status falls through to onFailed. Only
            // the success branch passes updateUserData.
            if (result.isCancel()) callback?.onCancel(
                    if (isHuaBei) 3 else 1,
                    result.toString()
            )
            else if (result.isSuccess()) {
                callback?.onSuccess(
                        if (isHuaBei) 3 else 1,
                        result.toString(), updateUserData
                )
            } else {
                callback?.onFailed(
                        if (isHuaBei) 3 else 1,
                        result.toString()
                )
            }
        }
    }

    /**
     * 检查登录状态相关，登录后使用
     */
    private fun checkState(callback: PayCallback?, action: () -> Unit) {
        // The listener is stored before any check, so results later sent through callback() reach
        // this caller.
        this.callback = callback
        if (!InitManager.isInit()) {
            callback?.onFailed(0, "请先初始化")
            LogUtils.e("未初始化")
            return
        }
        // No current account fails with code 0 and a localized toast; action never runs.
        if (MDKAccountManager.getCurrentAccount() == null) {
            callback?.onFailed(0, "请先登录")
            ToastUtils.show(MDKTools.getString("login_first"))
            return
        }

        // 游客账号需先绑定后再支付
        if (MDKAccountManager.getCurrentAccount()?.type == 3) {
            // Guest flow: bind a phone, re-verify login as a non-guest with the new uid and token,
            // store the verified user data, then continue with action. A failed or dismissed bind
            // reports onCancel; a failed verify reports onFailed.
            MDKKibanaReport.payModuleKibanaReport("pay_check_before_start", mapOf(Pair("msg", "pay check guest pay")))
            BindManager.getInstance().guestBindPhone(object : BindCallback {
                override fun onFailed(msg: String?) {
                    callback?.onCancel(0, "游客账号取消绑定")
                }

                override fun onSuccess(guestId: String?, aid: String?, token: String?) {
                    val data = JSONObject().apply {
                        put("uid", aid)
                        put("token", token)
                        put("guest", false)
                    }
                    ComboLoginManager.loginVerify(data, object : ComboLoginManager.IComboLoginVerifyCallback {
                        override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                            updateUserData = verifyEntity.toMap()
                            action()
                        }

                        override fun onFailed(code: Int, message: String) {
                            callback?.onFailed(0, "游戏切换账号失败")
                            MDKKibanaReport.payModuleKibanaReport("pay_check_before_start", mapOf(Pair("msg", "pay check guest pay,bind failed,server response $code,$message")))
                        }
                    })
                }
            }, MDKTools.getString("pay_bind_notice"))
        } else {
            // Non-guest accounts continue to action at once, on the calling thread.
            action()
        }
    }

    /**
     * Runs action only after the current account is confirmed as real-name verified. With passport
     * enabled, the passport platform does the check and its UI; otherwise autoLogin refreshes the
     * account and, if it is unverified, RealNameManager opens. Every failure or dismissal here
     * ends in onCancel with code 0, never onFailed.
     */
    private fun checkRealName(callback: PayCallback?, action: () -> Unit) {
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.checkRealName(ComboApplication.getCurrentActivity(), object : ICheckRealNameCallback {
                override fun onSuccess() {
                    // The tracker receives 17 here, 18 on cancel or failure, and 16 on start.
                    MDKInternalTracker.traceRealName(1, 17)
                    val account = MDKAccountManager.getCurrentAccount()
                    // Tells the init-level real-name listener the uid before the payment
                    // continues.
                    InitManager.callRealNameCallback(account?.uid)
                    action()
                }

                override fun onCancel() {
                    MDKInternalTracker.traceRealName(1, 18)
                    callback?.onCancel(0, "用户取消实名认证")
                }

                override fun onFailed(code: Int, msg: String) {
                    MDKInternalTracker.traceRealName(1, 18)
                    MDKKibanaReport.payModuleKibanaReport("pay_check_before_start", mapOf(Pair("msg", "pay check refresh account failed"), Pair("error_code", code), Pair("error_msg", msg)))
                    val passportBridge = PassportBridge
                    // Token-invalid codes run TokenInvalidAction with the bridge's message before
                    // the payment is cancelled.
                    if (passportBridge.isTokenInvalid(code)) {
                        val toastMessage = passportBridge.toastMessage(code, msg)
                        TokenInvalidAction.invoke(MDKConfig.getInstance().activity, toastMessage, null)
                    }
                    callback?.onCancel(0, "mdk pay cancel:check verify request error")
                }

                override fun onStart() {
                    MDKInternalTracker.traceRealName(1, 16)
                    MDKKibanaReport.payModuleKibanaReport("pay_check_before_start", mapOf(Pair("msg", "pay check need real name verify")))
                }
            })
        } else {
            // Refreshes the account from the server with the stored uid and token, sending empty
            // strings when either is missing.
            AccountService.autoLogin(hashMapOf("uid" to MDKAccountManager.getCurrentAccount()?.uid.orEmpty(), "token" to MDKAccountManager.getCurrentAccount()?.token.orEmpty())).subscribe(object : SimpleSubscriber<PhoneLoginEntity>() {
                override fun onError(e: Throwable?) {
                    if (e is APIException) {
                        MDKKibanaReport.payModuleKibanaReport("pay_check_before_start",
                                mapOf(Pair("msg", "pay check refresh account error"), Pair("error_code", e.code), Pair("error_msg", e.message)))
                        // For code -210 the server's describe text goes to TokenInvalidAction, and
                        // nothing is shown if describe is null; other API errors show the timeout
                        // toast.
                        if (e.code == -210) {
                            e.describe?.let {
                                TokenInvalidAction.invoke(MDKConfig.getInstance().activity, it, null)
                            }
                        } else {
                            ToastUtils.show(MDKTools.getString("network_time_out"))
                        }
                    } else {
                        // Non-API errors are only printed; the cancel below still fires.
                        e?.printStackTrace()
                    }
                    callback?.onCancel(0, "mdk pay cancel:check verify request error")
                }

                override fun call(t: PhoneLoginEntity?) {
                    // A null entity shows a timeout toast and reports a cancel.
                    if (t != null) {
                        // Uses the verification flag from the fresh server response, not the
                        // cached account.
                        if (t.account.isRealName) {
                            action()
                        } else {
                            MDKKibanaReport.payModuleKibanaReport("pay_check_before_start", mapOf(Pair("msg", "pay check need real name verify")))
                            // Closing the dialog or failing verification cancels the payment;
                            // success notifies the init listener and continues.
                            RealNameManager.getInstance().open(false, MDKTools.getString("realname_pay_close_notice"),
                                    MDKTools.getString("cancel"),
                                    object : RealNameCallback {
                                        override fun onSuccess() {
                                            val account = MDKAccountManager.getCurrentAccount()
                                            InitManager.callRealNameCallback(account?.uid)
                                            action()
                                        }

                                        override fun onFailed() {
                                            callback?.onCancel(0, "用户取消实名认证")
                                        }
                                    }, 4)
                        }
                    } else {
                        ToastUtils.show(MDKTools.getString("network_time_out"))
                        callback?.onCancel(0, "mdk pay cancel:check verify request error")
                    }
                }
            })
        }
    }

    /**
     * 获取可用的支付方式
     */
    private fun getPayWay(action: (isSuitable: Boolean, payTypes: Set<Int>, payWayEntity: CheckPayWayEntity) -> Unit) {
        // The body holds the current account's token and uid (null if there is no account), the
        // game key, fixed country CHN and currency CNY, and the SDK client type.
        val data = hashMapOf("who" to hashMapOf("token" to MDKAccountManager.getCurrentAccount()?.token,
                "account" to MDKAccountManager.getCurrentAccount()?.uid),
                "game" to MDKConfig.getInstance().gameConfig.gameKey,
                "country" to "CHN",
                "currency" to "CNY",
                "client_type" to SDKInfo.clientType)
        ComboNetClient.default().requestWithUrlId("avaliablePayWays")
                .withRequestConfig { request: OkHttpRequestBuilder -> request.post(data) }
                .enqueue(object : ComboResponseCallback<CheckPayWayEntity?>() {
                    // Maps server channels to codes in server order: weixin to 2, alipay to 1, and
                    // alipay whose first pay type is pcredit also to 3. For example, alipay
                    // [pcredit] then weixin gives {1, 3, 2}. Unknown names are skipped, and the
                    // LinkedHashSet drops duplicates while keeping order.
                    override fun onSuccess(response: CheckPayWayEntity?) {
                        val payTypes: MutableSet<Int> = LinkedHashSet()
                        // A null body counts as unsuitable and passes a new empty
                        // CheckPayWayEntity.
                        if (response == null) {
                            action(false, payTypes, CheckPayWayEntity())
                            return
                        }
                        for (payPlat in response.payPlats) {
                            when {
                                // 微信
                                payPlat.name == "weixin" -> payTypes.add(2)
                                payPlat.name == "alipay" -> {
                                    // 支付宝
                                    payTypes.add(1)
                                    if (payPlat.payTypes.isNotEmpty()) {
                                        if (payPlat.payTypes[0].name == "pcredit") {
                                            // 花呗
                                            payTypes.add(3)
                                        }
                                    }
                                }
                            }
                        }
                        // isSuitable is false when no known channel was found, though the real
                        // response is still passed.
                        if (payTypes.isEmpty()) {
                            action(false, payTypes, response)
                        } else {
                            action(true, payTypes, response)
                        }
                    }

                    // A network failure reports unsuitable with no types.
                    override fun onFailure(errCode: Int, t: Throwable) {
                        action(false, emptySet(), CheckPayWayEntity())
                    }
                })
    }

    /**
     * Entry point for the in-SDK cashier. The checks run in order: activity present, account
     * match, checkState, checkRealName, parameter check, then getPayWay. Each failure reports
     * onFailed or onCancel with code 0 and stops. PayActivity starts only when all of them pass.
     */
    fun pay(amount: Int, productName: String?, productId: String?, productDesc: String?, orderId: String?,
            notifyUrl: String?, priceTier: String?, expend: String?, goodsPlat: String?, bizMeta: String?, callback: PayCallback?) {
        // Reset so a value cached during an earlier payment is not read for this one.
        lastOrderId = ""
        if (MDKTools.isActivityEmpty()) {
            callback?.onFailed(0, "please init firest")
            return
        }
        if (AccountMismatchChecker.isMismatch(MDKConfig.getInstance().activity)) {
            callback?.onFailed(0, "account id mismatch")
            return
        }
        checkState(callback) {
            this.checkRealName(callback) {
                // Parameters are checked only after the login, binding and real-name steps, so any
                // dialogs from those steps appear before a missing name is reported.
                val checkParams = checkPayParams(productName)
                if (!TextUtils.isEmpty(checkParams)) {
                    callback?.onFailed(0, "支付参数为空，请检查，空参数名为：$checkParams")
                    return@checkRealName
                }
                getPayWay { isSuitable: Boolean, payTypes: Set<Int>, payWayEntity: CheckPayWayEntity ->
                    if (!isSuitable) {
                        callback?.onFailed(0, "获取支付方式失败")
                        return@getPayWay
                    }
                    // productName!! holds because checkPayParams has already rejected a null or
                    // empty name.
                    val payEntity = GamePayEntity(amount, productName!!, productId, productDesc, orderId, notifyUrl, expend, goodsPlat, bizMeta)
                    // SdkActivity hosts the class named in the model extra; the chosen pay codes
                    // travel as an int array together with the full channel entity.
                    val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
                    intent.putExtra("model", "com.landaRen.sdk.platform.module.pay.PayActivity")
                    intent.putExtra("pay", payEntity)
                    intent.putExtra("pay_types", payTypes.toIntArray())
                    intent.putExtra("pay_way_entity", payWayEntity)
                    intent.putExtra("price_tier", priceTier)
                    // NEW_TASK lets the start come from the configured activity, and CLEAR_TOP
                    // closes anything above an SdkActivity already in the task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    MDKConfig.getInstance().activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Direct payment that skips the login and real-name checks and posts an order with the
     * caller's credentials, always in CNY with no progress UI.
     */
    fun payWithAccount(url: String, activity: Activity, appkey: String, token: String, account: String,
                       gameBiz: String, region: String, clientType: Int, deviceId: String, payPlat: Int, isHuaBei: Boolean,
                       amount: Int, productName: String?, productId: String?, productDesc: String?, orderId: String?,
                       notifyUrl: String?, priceTier: String?, expend: String?, callback: CloudPayCallback?) {
        this.callback = callback
        createOrder(url, activity, appkey, token, account, gameBiz, region, clientType, deviceId, orderId, payPlat, "CNY", amount, productId,
                productName, notifyUrl, expend, isHuaBei, false, priceTier, callback)
    }

    /**
     * 创建订单
     */
    private fun createOrder(url: String, activity: Activity, appkey: String, token: String, account: String,
                            gameBiz: String, region: String, clientType: Int, deviceId: String, gameOrderId: String?, payPlat: Int, currency: String, amount: Int, productId: String?,
                            productName: String?, notifyUrl: String?, expend: String?, isHuaBei: Boolean, progressShow: Boolean = false, priceTier: String?, callback: CloudPayCallback?) {
        // Any payPlat other than 2 is sent as alipay, so 1 and 3 both map to alipay; pay_type
        // becomes pcredit only when isHuaBei.
        val checkPayWay = if (payPlat == 2) "weixin" else "alipay"
        val order = hashMapOf<String, Any?>(
                "account" to account,
                "pay_plat" to checkPayWay, // 支付平台
                "pay_type" to if (isHuaBei) "pcredit" else "", // 支付方式
                "country" to "CHN", // 国家
                "currency" to currency, // 币种
                "amount" to amount, // 商品金额
                "game" to gameBiz, // 游戏
                "region" to region, // 游戏区服
                "uid" to account,
                "goods_title" to productName, // 商品名称
                "goods_id" to productId, // 商品id
                "client_type" to if (checkPayWay == "weixin") 5 else clientType, // 微信支付时为 5
                "device" to deviceId, // 设备id
                "note" to expend, // 透传参数
                "channel_id" to 1, // 渠道
                "delivery_url" to notifyUrl, // 充值推送地址
        )
        // price_tier is added only when non-empty, so the signature covers it only in that case.
        if (priceTier.isNullOrEmpty().not()) {
            order["price_tier"] = priceTier
        }
        val payData = hashMapOf<String, Any?>("who" to hashMapOf("account" to account, "token" to token), "order" to order)
        // The signature is computed over the order map alone, not the who block, using appkey.
        payData["sign"] = Tools.sign(order, appkey)

        ComboNetClient.default().requestUrl(url)
                .withRequestConfig { request: OkHttpRequestBuilder -> request.post(payData) }
                .enqueue(object : ComboResponseCallback<CreateOrderEntity?>() {
                    override fun onSuccess(response: CreateOrderEntity?) {
                        dealCreateOrderMsg(activity, payPlat, isHuaBei, response, callback)
                    }

                    // A failed order request is reported to the caller as a failure for this
                    // payment.
                    override fun onFailure(errCode: Int, t: Throwable) {
                        // 创建订单失败时回调失败
                        callback?.onFailed(payPlat, "create order failed: $errCode")
                    }
                })
    }

    /**
     * Lets the payment UI report an outcome through the stored listener. The first non-empty
     * argument decides, in the order orderId, cancelDesc, failedDesc, unknownDesc. For example,
     * orderId "" with failedDesc "x" and failedCode 5 calls onFailedWithCode(type, 5, "x"). If all
     * are empty, nothing is reported.
     */
    fun callback(
        type: Int,
        orderId: String? = "",
        cancelDesc: String? = "",
        failedDesc: String? = "",
        unknownDesc: String? = "",
        failedCode: Int? = null
    ) {
        when {
            orderId.orEmpty().isNotEmpty() -> callback?.onSuccess(type, orderId.orEmpty(), updateUserData)
            cancelDesc.orEmpty().isNotEmpty() -> callback?.onCancel(type, cancelDesc.orEmpty())
            failedDesc.orEmpty().isNotEmpty() -> {
                failedCode?.let {
                    callback?.onFailedWithCode(type, it, failedDesc.orEmpty())
                    // The return skips the plain onFailed when a code is given.
                    return
                }
                callback?.onFailed(type, failedDesc.orEmpty())
            }
            unknownDesc.orEmpty().isNotEmpty() -> callback?.onUnknown(unknownDesc.orEmpty())
        }
    }

    /**
     * Starts the client payment for a created order: codes 1 and 3 send encodeOrder to
     * AliPayAsyncTask, and code 2 loads encodeOrder as a URL in the shared WebView. Other codes do
     * nothing.
     */
    private fun dealCreateOrderMsg(
            activity: Activity,
            payPlat: Int,
            isHuaBei: Boolean,
            t: CreateOrderEntity?,
            callback: PayCallback?
    ) {
        when (payPlat) {
            // isHuaBei, not payPlat, decides whether the task reports 1 or 3.
            1, 3 -> startAliPay(activity, t?.encodeOrder, isHuaBei, callback)
            2 -> {
                val webView = WebViewManager.getInstance().getWebView(activity)
                // WXPayWebClient is installed before the load so it handles the page that follows.
                webView?.webViewClient = WXPayWebClient(activity)
                val extraHeaders = HashMap<String, String>()
                extraHeaders["Referer"] = "https://sdk-vendor.example"
                val encodeOrder = t?.encodeOrder
                // A missing order string fails before anything is loaded.
                if (encodeOrder == null) {
                    callback?.onFailed(payPlat, "create order failed: empty order")
                    return
                }
                // When no WebView is returned, nothing loads and no callback fires.
                webView?.loadUrl(encodeOrder, extraHeaders)
            }
        }
    }

    /**
     * Hands off to the combo pay platform; if none exists, the call does nothing and the callback
     * is never invoked.
     */
    fun payForBuyGameItem(data: String, callback: AbstractCloudPayPlatformCallback) {
        ComboInternal.payPlatformInternal()?.startPayForBuyGameItem(data, callback)
    }

    /**
     * Returns true only when the platform exists and reports cloud use, after it has started the
     * payment.
     */
    fun payWithPlatform(data: String, callback: AbstractCloudPayPlatformCallback): Boolean {
        if (didUsePayPlatFormForCloud()) {
            ComboInternal.payPlatformInternal()?.startPayForCloud(data, callback)
            return true
        }
        return false
    }

    /**
     * Same launch as dealCreateOrderMsg, but for an order string the caller already holds; data is
     * used as given, and the listener is stored first.
     */
    fun payWithPlat(activity: Activity, payPlat: Int, data: String, isHuaBei: Boolean, callback: CloudPayCallback) {
        this.callback = callback
        when (payPlat) {
            1, 3 -> startAliPay(activity, data, isHuaBei, callback)
            2 -> {
                val webView = WebViewManager.getInstance().getWebView(activity)
                webView?.webViewClient = WXPayWebClient(activity)
                val extraHeaders = HashMap<String, String>()
                extraHeaders["Referer"] = "https://sdk-vendor.example"
                webView?.loadUrl(data, extraHeaders)
            }
        }
    }

    /**
     * False when no pay platform is available.
     */
    fun didUsePayPlatFormForCloud(): Boolean {
        return ComboInternal.payPlatformInternal()?.didUsePayPlatFormForCloud() ?: false
    }

    fun closePayPlatform() {
        if (didUsePayPlatFormForCloud()) ComboInternal.payPlatformInternal()?.closePayPlatform()
    }

    /**
     * execute runs on AsyncTask's serial executor, so payments started close together run one
     * after another.
     */
    private fun startAliPay(activity: Activity, data: String?, isHuaBei: Boolean, callback: PayCallback?) {
        val aliPayTask = AliPayAsyncTask(activity, isHuaBei, callback)
        aliPayTask.execute(data)
    }

    /**
     * The only setter for lastOrderId; pay() clears the value again.
     */
    fun cacheLastOrderId(orderId: String) {
        lastOrderId = orderId
    }

    /**
     * getInstance and PayHolder.getHolder return the same object.
     */
    companion object {
        private val instance = PayHolder.getHolder()
        fun getInstance() =
            instance
    }

}
