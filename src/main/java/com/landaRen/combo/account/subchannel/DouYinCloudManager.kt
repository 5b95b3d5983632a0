/*
 * Wraps the GBCommonSDK cloud-game service for a cloud-run build. It forwards application and
 * activity lifecycle calls to the SDK, initialises it, fetches and decrypts device info, and
 * drives login and payment. Login runs loginFlow → preLoginByDouYinCloud → MiHoYoSDKProxy login →
 * douyinCloudLogin, and the result is cached in douyinLoginResult for later payments. Payment runs
 * payFlow → pay-module order creation → cloud SDK pay → startCheckOrder, which polls checkOrder
 * once a second until the order succeeds, fails, or the 30 s TimeCount finishes. The singleton's
 * mutable fields hold one payment's timer, retry runnable and callback, so each new payment
 * replaces the previous one's.
 */
package com.landaren.combo.account.subchannel

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameLoginData
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayResult
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameGetGPTokenCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginInfo
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService
import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.api.ICloudSubChannelPayModule
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.UIManager
import com.landaRen.sdk.platform.module.login.third.douyin.DouYinTracker
import com.landaRen.support.utils.Base64Utils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.login.douyin.PorteDouYinLoginManager
import com.landaren.platform.utilities.JsonHelper
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets.UTF_8

object DouYinCloudManager {

    /**
     * Written by loginFlow and by checkDouYinLoginResult. payFlow reads its mihoyoOpenId for order
     * creation and sends "" when this is null.
     */
    private var douyinLoginResult: DouYinLoginResult? = null
    /**
     * Set to true by a successful device-info fetch and never reset. While it is false, each
     * successful cloud login retries initDeviceInfo.
     */
    private var initDeviceSuccess = false
    /**
     * checkOrder and retryCheckOrder stop polling when this is null. It is set to null only in
     * TimeCount.onFinish; cancel() elsewhere leaves it non-null.
     */
    private var checkOrderTimer: TimeCount? = null

    /**
     * Used as both the AES key and the CBC IV in decrypt, so its UTF-8 bytes must be exactly 16
     * long.
     */
    private const val DOUYIN_CRYPT_KEY = "YOUR_AES_KEY_16B"
    /**
     * Main-looper handler for check-order retries. The same handler is kept so a posted retry can
     * later be removed.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds only the most recently posted retry, so removeCallbacks can cancel just that one.
     */
    private var checkOrderRunnable: Runnable? = null
    /**
     * Shared guard between the login result and the 8 s timeout in checkDouYinLoginResult.
     * Whichever runs first sets it to true, and the other then does nothing.
     */
    private var payCheckLoginStatus = false
    /**
     * Stored by payFlow and used later by checkOrder and TimeCount.onFinish to report the final
     * pay outcome. Failures while creating the order use payFlow's own callback directly.
     */
    private var payCallback: IInvokeCallback? = null

    /**
     * Call from Application.onCreate. Any Throwable from the SDK is recorded through H5LogProxy
     * with code -1 instead of propagating.
     */
    fun applicationOnCreate(context: Application) {
        try {
            GBCommonSDK.onCreate(context)
        } catch (t: Throwable) {
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "applicationOnCreate", "code" to -1, "msg" to t.message))
        }
    }

    /**
     * Registers the game Activity with the SDK. A failure here only prints the stack trace.
     */
    fun gameActivityOnCreate(activity: Activity) {
        try {
            GBCommonSDK.setGameActivity(activity)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Cancels the countdown so its onFinish will not report a timeout, and removes the last posted
     * retry from mHandler.
     */
    fun gameActivityOnDestroy() {
        // clear status
        checkOrderTimer?.cancel()
        checkOrderRunnable?.let {
            mHandler.removeCallbacks(it)
        }
    }

    /**
     * Initialises the SDK with packageChannel "douyin" and passes success or failure (code, msg)
     * unchanged to the caller's callback.
     */
    fun cloudInit(activity: Activity, callback: ICloudSubChannelModule.ICloudInitCallback) {
        val config = InitConfig.Builder().packageChannel("douyin").build()
        GBCommonSDK.init(activity, object : InitCallback {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onFailed(code: Int, msg: String?) {
                callback.onFailed(code, msg)
            }

        }, config)
    }

    fun isRunningCloud(): Boolean {
        return GBCommonSDK.isRunningCloud()
    }

    /**
     * resultAction runs on success, on failure, and when the request throws. If getService returns
     * null, the safe call skips the request and resultAction never runs.
     */
    fun initDeviceInfo(resultAction: (() -> Unit)?) {
        try {
            (GBCommonSDK.getService(ICloudGameService::class.java))?.getEncryptDeviceInfo(object : CloudGameCallback<String> {
                override fun onSuccess(deviceInfo: String?) {
                    initDeviceSuccess = true
                    // If the JSON cannot be parsed, an empty DouYinCloudDeviceInfo is used, and
                    // its null fields pass through decrypt unchanged.
                    val real = JsonHelper.fromJSON(deviceInfo, DouYinCloudDeviceInfo::class.java) ?: DouYinCloudDeviceInfo()
                    // Each id is Base64-encoded AES ciphertext. decrypt returns null for any field
                    // it cannot decrypt, and null or empty fields are returned as they are.
                    real.oaid = decrypt(real.oaid)
                    real.idfa = decrypt(real.idfa)
                    real.androidId = decrypt(real.androidId)
                    real.caid = decrypt(real.caid)

                    // SDKInfo is filled before resultAction runs, so the action already sees the
                    // device info.
                    SDKInfo.initZennoRioDeviceInfo(real.toThirdPartyZennoRioDeviceInfo())
                    resultAction?.invoke()

                    H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "initDeviceInfo", "msg" to deviceInfo))
                }

                override fun onFail(code: Int, msg: String?) {
                    H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "initDeviceInfo", "code" to code, "msg" to msg))
                    // An empty device info is still registered so SDKInfo is initialised on
                    // failure too. initDeviceSuccess stays false, so the next successful cloud
                    // login retries the fetch.
                    SDKInfo.initZennoRioDeviceInfo(DouYinCloudDeviceInfo().toThirdPartyZennoRioDeviceInfo())
                    resultAction?.invoke()
                }
            })
        } catch (t: Throwable) {
            // On this path SDKInfo.initZennoRioDeviceInfo is not called before resultAction runs.
            resultAction?.invoke()
        }
    }

    /**
     * First step of loginFlow: gets a GP token from the cloud SDK and passes it ("" when null) to
     * the passport pre-login. If passportPlatformInternal() returns null, callback is never
     * invoked.
     */
    private fun preLoginByDouYinCloud(callback: PorteDouYinLoginManager.PreLoginCallback) {
        GBCommonSDK.getService(ICloudGameService::class.java).loginByGameAccountGPTokenBefore(object : CloudGameGetGPTokenCallback {
            override fun onSuccess(gpToken: String?, extra: MutableMap<String, Any?>?) {
                ComboInternal.passportPlatformInternal()?.preLoginByDouYinFlash(gpToken ?: "", callback)
            }

            override fun onFailed(code: Int, msg: String?) {
                H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "preLoginByDouYinCloud", "code" to code, "msg" to msg))
                callback.onFailed(code, msg)
            }
        })
    }

    /**
     * Gets a game code and both open ids from the passport using the risk info, then logs into the
     * cloud SDK with douyinOpenId and gameCode. The callback receives result=true only when
     * loginByGameAccountGPTokenAfter reports 0. If passportPlatformInternal() returns null, no
     * callback is made.
     */
    private fun douyinCloudLogin(riskInfo: String?, showLoading: Boolean, callback: DouYinCloudLoginCallback) {
        ComboInternal.passportPlatformInternal()?.getGameCodeByDouYinCloud(riskInfo ?: "", showLoading, object : PorteDouYinLoginManager.GetGameCodeCallback {
            override fun onSuccess(gameCode: String, mihoyoOpenId: String, douyinOpenId: String) {
                // cloudLogin use bytedance douyinOpenId
                val loginInfo = CloudGameLoginInfo(douyinOpenId, gameCode)

                GBCommonSDK.getService(ICloudGameService::class.java).loginByGameAccountGPTokenAfter(loginInfo, object : CloudGameLoginCallback {
                    override fun onResult(data: Int, msg: String?, payload: CloudGameLoginData?) {
                        if (data == 0) {
                            // init device info
                            if (!initDeviceSuccess) {
                                H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "initDeviceInfo", "msg" to "retry again"))
                                DouYinCloudManager.initDeviceInfo {
                                    ComboInternal.attributionInternal()?.setDouyinAttributionParams()
                                }
                            }

                            DouYinTracker.traceLoginSucceed()

                            H5LogProxy.recordEvent(
                                mapOf(
                                    "module" to "douyin",
                                    "function" to "loginByGameAccountGPTokenAfter",
                                    "code" to 0,
                                    "msg" to "userId=${payload?.getUserId()}, isNewUser=${payload?.isNewUser}, ageType=${payload?.ageType}, isVerified=${payload?.isVerified}, needAntiAddiction=${payload?.needAntiAddiction}"
                                )
                            )

                            // Only a successful result carries the three ids; failed results leave
                            // them null.
                            callback.onResult(DouYinLoginResult(true, gameCode, mihoyoOpenId, douyinOpenId))
                        } else {
                            callback.onResult(DouYinLoginResult(false))

                            DouYinTracker.traceLoginFailed()

                            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "loginByGameAccountGPTokenAfter", "code" to data, "msg" to msg))
                        }
                    }
                })
            }

            override fun onFailed(code: Int, msg: String?) {
                H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "getGameCodeByDouYinCloud", "code" to code, "msg" to msg))

                callback.onResult(DouYinLoginResult(false))

                DouYinTracker.traceLoginFailed()
            }

        })
    }

    /**
     * Records a pay trace, then starts the SDK payment. If getService returns null, callback never
     * fires.
     */
    private fun douyinCloudPay(info: CloudGamePayInfo, callback: CloudGamePayCallback) {
        MDKTracker.tracePay(0, 16)
        (GBCommonSDK.getService(ICloudGameService::class.java))?.pay(info, callback)
    }

    fun exitCloud() {
        (GBCommonSDK.getService(ICloudGameService::class.java))?.exitCloud()
    }

    /**
     * Returns "" when the service or its value is missing. An empty value is logged but not
     * treated as an error.
     */
    private fun getRiskControlInfo(): String {
        val riskControlInfo = GBCommonSDK.getService(ICloudGameService::class.java)?.getRiskControlInfo() ?: ""
        if (riskControlInfo.isEmpty()) {
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "getRiskControlInfo", "msg" to riskControlInfo))
        }
        return riskControlInfo
    }

    /**
     * Decodes Base64, then decrypts with AES/CBC/PKCS7Padding. null stays null and "" stays "".
     * Any exception, such as bad Base64 or bad padding, is logged and the result is null.
     */
    private fun decrypt(body: String?): String? {

        if (body.isNullOrEmpty()) {
            return body
        }
        try {
            val encrypted = Base64Utils.decode(body)
            val secretKeySpec = SecretKeySpec(DOUYIN_CRYPT_KEY.toByteArray(UTF_8), "AES")
            val iv = IvParameterSpec(DOUYIN_CRYPT_KEY.toByteArray(UTF_8))
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
            val decrypted = cipher.doFinal(encrypted)
            return String(decrypted, UTF_8)
        } catch (err: Exception) {
            err.printStackTrace()
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "decrypt", "code" to -1, "msg" to err.message))
        }
        return null
    }

    /**
     * Receives one DouYinLoginResult from douyinCloudLogin, on both success and failure.
     */
    interface DouYinCloudLoginCallback {
        fun onResult(result: DouYinLoginResult)
    }

    /**
     * Builds a PayBean (a null notifyUrl becomes ""), reads the risk info, and asks the pay module
     * to create a DOUYIN order. There are three outcomes: order data leads to the SDK pay; an
     * error (code, msg) or a cancel (msg) is reported to callback. If the pay module is not
     * loaded, nothing is reported.
     */
    fun payFlow(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        notifyUrl: String?,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IInvokeCallback
    ) {
        // Kept for the polling phase, which reports after this method has returned.
        payCallback = callback

        val data = PayBean(amount, gameProductId, currency, productName, productDesc, expend, notifyUrl ?: "", priceTier, goodsPlat, bizMeta)
        MDKTracker.tracePay(0, 15)
        val riskControlInfo = getRiskControlInfo()
        MDKTracker.tracePay(0, 6)

        payPlatformModule()?.cloudSubChannelCreateOrder(ICloudSubChannelModule.CloudSubChannelType.DOUYIN.type, douyinLoginResult?.mihoyoOpenId ?: "", riskControlInfo, data, callback, { orderData ->
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "douyinCreateOrder", "code" to 0, "msg" to orderData.toString()))
            MDKTracker.tracePay(0, 7, hashMapOf<String, Any>("orderNum" to (orderData?.orderNo ?: "")))
            val douyinPayBean = CloudGamePayInfo().apply {
                cpOrderId = orderData?.orderNo
                // Amount in cents parsed from the order. A missing or non-integer value falls back
                // to 1: "600" gives 600, while "6.00" or null gives 1.
                amountInCent = orderData?.amount?.toIntOrNull() ?: 1
                productId = orderData?.goodsId
                this.productName = productName
                sdkParam = orderData?.encodeOrder
            }
            douyinCloudPay(douyinPayBean, object : CloudGamePayCallback {
                override fun onResult(douyinResult: CloudGamePayResult?) {
                    H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "douyinCloudPay", "code" to douyinResult?.sdkCode, "msg" to douyinResult?.sdkMessage))
                    // Only sdkCode 0 starts polling, with loading shown. Any other code, or a null
                    // result, is reported as -108 "douyin pay cancel".
                    if (douyinResult?.sdkCode == 0) {
                        PayPlatformHandler.showLoading()
                        // A null orderNo is polled as "".
                        startCheckOrder(orderData?.orderNo ?: "", data)
                    } else {
                        callback.callback(-108, "douyin pay cancel")
                        MDKTracker.tracePay(0, 10)
                    }
                }
            })
        }, { code, msg ->
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "douyinCreateOrder", "code" to code, "msg" to msg))
            MDKTracker.tracePay(0, 8)
            // Codes 141 and 115 pass through with a fallback message. Any other code becomes -108
            // with msg and code appended; for example, code 500 with msg "x" gives "douyin
            // createOrder failed x | 500".
            when (code) {
                141 -> {
                    callback.callback(code, msg ?: "pay failed cause goods platform response error")
                }
                115 -> {
                    callback.callback(code, msg ?: "pay failed cause login token invalid")
                }
                else -> {
                    callback.callback(-108, "douyin createOrder failed $msg | $code")
                }
            }
        }) { msg ->
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "douyinCreateOrder", "code" to -999, "msg" to msg))
            // Cancel path of order creation, reported as -108.
            callback.callback(-108, "douyin createOrder cancel $msg")
        }
    }

    /**
     * Returns null when loadModule returns null. A loaded module of a different type makes the
     * cast throw ClassCastException.
     */
    private fun payPlatformModule(): ICloudSubChannelPayModule? {
        return ModulesManager.loadModule("pay") as ICloudSubChannelPayModule?
    }

    /**
     * Schedules another checkOrder 1 s later, unless the timer has already finished and been
     * nulled. Replacing checkOrderRunnable means only the newest retry can be removed.
     */
    private fun retryCheckOrder(orderId: String, orderParcel: PayBean) {
        if (checkOrderTimer == null) return
        val runnable = Runnable {
            checkOrder(orderId, orderParcel)
        }
        checkOrderRunnable =runnable
        mHandler.postDelayed(runnable, 1000)
    }

    /**
     * One poll of the order. Null data or "waiting" schedules a retry. Success cancels the timer,
     * closes loading, reports attribution and calls callbackSuccess. Any other status reports
     * -107. A request error also retries, so retries are bounded only by the 30 s timer.
     */
    private fun checkOrder(orderId: String, payBean: PayBean) {
        payPlatformModule()?.cloudSubChannelCheckOrder(orderId, { orderData ->
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "checkOrder", "code" to 0, "msg" to orderData?.status))
            // After TimeCount.onFinish has nulled the timer and reported the timeout, late
            // responses are dropped, so payCallback is not called a second time.
            if (checkOrderTimer == null) return@cloudSubChannelCheckOrder
            if (orderData == null) {
                DouYinCloudManager.retryCheckOrder(orderId, payBean)
            } else {
                if (orderData.isSuccessful()) {
                    checkOrderTimer?.cancel()
                    PayPlatformHandler.closeLoading()
                    ComboInternal.attributionInternal()?.reportPay(
                        mapOf(
                            "transactionId" to orderId,
                            "currencyAmount" to payBean.amount.toString(),
                            "currencyType" to "CNY",
                            "paymentType" to "payment-cn",
                            "productID" to (payBean.gameProductId ?: "")
                        )
                    )
                    MDKTracker.tracePay(0, 9, hashMapOf<String, Any>("orderNum" to orderId))
                    payCallback?.callbackSuccess("douyin pay success.orderId: $orderId")
                } else if (orderData.isWaitingResult()) {
                    DouYinCloudManager.retryCheckOrder(orderId, payBean)
                } else {
                    checkOrderTimer?.cancel()
                    PayPlatformHandler.closeLoading()
                    payCallback?.callback(-107, "douyin pay failed", MDKTools.getString("pay_failed_common_error"))
                    MDKTracker.tracePay(0, 10)
                }
            }
        }) { code, msg ->
            DouYinCloudManager.retryCheckOrder(orderId, payBean)
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "checkOrder", "code" to code, "msg" to msg))
        }
    }

    /**
     * Replaces any running countdown with a 30 s timer that ticks every 1 s, then polls
     * immediately. The timer must exist before checkOrder runs, because checkOrder ignores
     * responses while it is null.
     */
    private fun startCheckOrder(orderId: String, payBean: PayBean) {
        checkOrderTimer?.cancel()
        checkOrderTimer = TimeCount(1000 * 30L, 1000).apply {
            start()
        }
        checkOrder(orderId, payBean)
    }

    /**
     * A cached successful login runs successAction at once. Otherwise a silent re-login is started
     * with an 8 s timeout. In that branch, payCheckLoginStatus makes exactly one of successAction
     * and failedAction run.
     */
    fun checkDouYinLoginResult(successAction: () -> Unit, failedAction: () -> Unit) {
        val result = douyinLoginResult
        if (result != null && result.result) {
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "checkDouYinLoginResult", "code" to 0))
            successAction.invoke()
        } else {
            // Reset before the new attempt so both the result and the timeout can compete for the
            // guard.
            payCheckLoginStatus = false
            PayPlatformHandler.showLoading()
            douyinCloudLogin(getRiskControlInfo(), false, object : DouYinCloudLoginCallback {
                override fun onResult(result: DouYinLoginResult) {
                    // Posted to the main looper so the guard is read and written on the same
                    // thread as the timeout.
                    Handler(Looper.getMainLooper()).post {
                        if (!payCheckLoginStatus) {
                            payCheckLoginStatus = true
                            // The cache is updated only when the result arrives before the
                            // timeout. A later result is discarded entirely.
                            douyinLoginResult = result
                            if (douyinLoginResult?.result == true) {
                                H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "retryDouYinLogin", "code" to 0))
                                PayPlatformHandler.closeLoading()
                                successAction.invoke()
                            } else {
                                H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "retryDouYinLogin", "code" to -1))
                                PayPlatformHandler.closeLoading()
                                failedAction.invoke()
                            }
                        }
                    }
                }
            })

            // After 8000 ms with no result, loading is closed and failedAction runs.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!payCheckLoginStatus) {
                    payCheckLoginStatus = true
                    H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "checkDouYinLoginResult", "code" to -1, "msg" to "timeout 8s"))
                    PayPlatformHandler.closeLoading()
                    failedAction.invoke()
                }
            }, 8000)
        }
    }

    /**
     * Shows pre-loading and tries the GP-token pre-login. On success it calls douyinLogin with the
     * mobile and token; on failure it falls back to the ordinary login. Both paths finish in
     * douyinLoginCallback.
     */
    fun loginFlow(callback: LoginCallback) {
        val douyinLoginCallback = object : LoginCallback {

            override fun onSuccess(uid: String?, channelToken: String?, isGuest: Boolean, isNewAccount: Boolean, isCloudLogin: Boolean) {
                // After passport success, the cloud login runs with loading shown. The caller's
                // onSuccess fires whatever the cloud result is, and that result is only cached for
                // checkDouYinLoginResult.
                douyinCloudLogin(getRiskControlInfo(), true, object : DouYinCloudManager.DouYinCloudLoginCallback {
                    override fun onResult(result: DouYinCloudManager.DouYinLoginResult) {
                        douyinLoginResult = result
                        callback.onSuccess(uid, channelToken, isGuest, isNewAccount, isCloudLogin)
                    }
                })
            }

            override fun onFailed(code: Int, msg: String?) {
                H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "douyinLoginPassport", "code" to code, "msg" to msg))
                callback.onFailed(code, msg)
                DouYinTracker.traceLoginFailed()
            }

            override fun onCancel() {
                callback.onCancel()
                DouYinTracker.traceLoginFailed()
            }
        }

        UIManager.showPreLoading()
        preLoginByDouYinCloud(
            object : PorteDouYinLoginManager.PreLoginCallback {
                override fun onSuccess(token: String, mobile: String) {
                    H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "preLoginByDouYinCloud", "msg" to "mobile=$mobile"))
                    UIManager.closePreLoading()
                    MiHoYoSDKProxy.getInstance().douyinLogin(mobile, token, douyinLoginCallback)
                }

                override fun onFailed(code: Int, msg: String?) {
                    H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "preLoginByDouYinFlash", "code" to code, "msg" to msg))
                    // 上报并退回到普通登陆
                    UIManager.closePreLoading()
                    MiHoYoSDKProxy.getInstance().login(douyinLoginCallback)
                }
            }
        )
    }

    /**
     * When result is false, the three id fields are left null.
     */
    data class DouYinLoginResult(
        val result: Boolean,
        val gameCode: String? = null,
        val mihoyoOpenId: String? = null,
        val douyinOpenId: String? = null
    )

    /**
     * Overall 30 s limit on order polling; onTick only logs the remaining time.
     */
    class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            LogUtils.d("onTick:$millisUntilFinished")
        }

        /**
         * On timeout, closes loading, reports -107 "check_order_timeout", and removes the pending
         * retry.
         */
        override fun onFinish() {
            PayPlatformHandler.closeLoading()
            H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "pay_time_count", "code" to -1, "msg" to "30s timeout"))
            // Nulled before the callback so that checkOrder and retryCheckOrder ignore any
            // response that arrives later.
            checkOrderTimer = null
            payCallback?.callback(-107, "douyin pay failed", MDKTools.getString("check_order_timeout"))
            MDKTracker.tracePay(0, 10)
            checkOrderRunnable?.let {
                mHandler.removeCallbacks(it)
            }
        }
    }

}
