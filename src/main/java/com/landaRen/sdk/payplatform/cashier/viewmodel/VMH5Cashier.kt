/*
 * Bridges an H5 cashier page and native payment for a WebView screen, exposing calls the page
 * invokes as (data, callBackFunc) pairs. Each call either does local work or starts an Alipay or
 * WeChat payment through ThirdSDKRepository, and the result is sent back through buildJSCallBack.
 * buildJSCallBack turns it into a JavaScript call string and sets it into loadJsFunction on the
 * main thread. Page load state is shared through loadSuccess and loadError: startTimer raises
 * loadError only if showWebView has not set loadSuccess before the limit. The other LiveData
 * fields carry the pay-result action and the close request to the observing UI, and onCleared
 * cancels the timer and clears the SDK repository.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.repository.IThirdPayCallBack
import com.landaren.sdk.payplatform.cashier.repository.LocalRepository
import com.landaren.sdk.payplatform.cashier.repository.RemoteRepository
import com.landaren.sdk.payplatform.cashier.repository.ThirdSDKRepository
import com.landaren.sdk.payplatform.constant.AliPaySDKErrorTip
import com.landaren.sdk.payplatform.constant.RemotePAYAbility
import com.landaren.sdk.payplatform.constant.RemotePAYMethod
import com.landaren.sdk.payplatform.constant.WeChatH5PayPayErrorTip
import com.landaren.sdk.payplatform.constant.WeChatSDKPayErrorTip
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog

import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VMH5Cashier : ViewModel() {

    /**
     * webview加载成功的livedata
     */
    val loadSuccess = MutableLiveData<Boolean>()

    /**
     * webview加载失败的livedata
     */
    val loadError = MutableLiveData<Boolean>()

    /**
     * webview加载js方法的livedata
     */
    val loadJsFunction = MutableLiveData<String>()

    /**
     * 支付结果livedata
     */
    val payResultFunc = MutableLiveData<() -> Unit>()

    /**
     * 收银台关闭的livedata
     */
    val cashierClose = MutableLiveData<Boolean>()

    /**
     * 处理webview加载超时的流
     */
    private var timerSub: Disposable? = null

    /**
     * 主线程handler，用于回调信息
     */
    private val mainThreadHandler: Handler by lazy {
        // A main-looper Handler is needed because LiveData.value may only be set on the main
        // thread, and SDK callbacks may arrive elsewhere.
        Handler(Looper.getMainLooper())
    }

    // region 支付业务

    /**
     * 调用微信H5支付
     */
    private fun startH5WechatPay(wechatUrl: String, callBackFunc: String?) {
        LasionLog.d("startH5WechatPay $wechatUrl |$callBackFunc")
        // When WeChat is missing, the page gets retcode -3 and a stage report tagged "h5", and the
        // SDK is never called.
        val weChatInstalled = InstallStateUtils.weChatInstalled()
        if (!weChatInstalled) {
            buildJSCallBack(callBackFunc, -3, "wx not install", null)
            val stageParams = mutableMapOf<String, Any>()
            stageParams["pay_platform_stage"] = "h5_cashier_call_wechat_not_install"
            val json = JSONObject()
            json.put("wechat_use_type", "h5")
            stageParams["stage_param"] = json.toString()
            H5LogTrack.reportH5Log(stageParams)
            return
        }

        // On the installed path, a diagnostic stage report goes out before the hand-off, recording
        // whether LasionConfig.wxApi is null, what it reports about installation, and the app
        // version.
        val stageParams = mutableMapOf<String, Any>()
        stageParams["pay_platform_stage"] = "cashier_call_wechat_install_state"
        val json = JSONObject()
        json.put("wechat_use_type", "h5")
        json.put("cashier_type", "h5")
        json.put(
            "wechat_api_is_null",
            (LasionConfig.wxApi == null).toString()
        )
        // If wxApi is null, the safe call gives null, and toString records the literal text
        // "null".
        json.put(
            "wechat_api_real_wx_app_install_result",
            LasionConfig.wxApi?.isWXAppInstalled.toString()
        )
        json.put(
            "wechat_api_real_wx_app_version",
            InstallStateUtils.getWechatAppVersionInfo()
        )
        stageParams["stage_param"] = json.toString()
        H5LogTrack.reportH5Log(stageParams)

        // Results map to page retcodes: 0 for success, -1 for failure, -2 for cancel. Null msg or
        // data appear as the text "null" in the joined message.
        ThirdSDKRepository.startWeChatPayWithWeb(wechatUrl,
            object : IThirdPayCallBack {
                override fun onSuccess(msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        0,
                        "$msg\n$data",
                        null
                    )
                }

                override fun onFailed(type: String, code: String?, msg: String?, data: String?) {
                    // On failure, the data field carries a JSON string built from the SDK type and
                    // code, plus a tip looked up by code in WeChatH5PayPayErrorTip.
                    buildJSCallBack(
                        callBackFunc,
                        -1,
                        "$msg\n$data",
                        buildThirdPayFailedData(
                            type,
                            code.orEmpty(),
                            msg.orEmpty(),
                            WeChatH5PayPayErrorTip.toTip(code.orEmpty())
                        )
                    )
                }

                override fun onCancel(msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        -2,
                        "$msg\n$data",
                        null
                    )
                }
            })
    }

    /**
     * 调用支付宝支付
     */
    fun startAliPay(data: String?, callBackFunc: String?) {
        LasionLog.d("startAliPay $data |$callBackFunc")
        // Unlike the WeChat paths, this path does no install check, so -3 is never sent from here;
        // failure tips come from AliPaySDKErrorTip.
        ThirdSDKRepository.startAliPay(
            data,
            object : IThirdPayCallBack {
                override fun onSuccess(msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        0,
                        "$msg\n$data",
                        null
                    )
                }

                override fun onFailed(type: String, code: String?, msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        -1,
                        "$msg\n$data",
                        buildThirdPayFailedData(
                            type,
                            code.orEmpty(),
                            msg.orEmpty(),
                            AliPaySDKErrorTip.toTip(code.orEmpty())
                        )
                    )
                }

                override fun onCancel(msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        -2,
                        "$msg\n$data",
                        null
                    )
                }
            })
    }

    /**
     * 调用微信APP支付
     */
    fun startWeChatPay(data: String?, callBackFunc: String?) {
        LasionLog.d("startWeChatPay $data |$callBackFunc")

        // Same install gate and diagnostics as the H5 path, but tagged "native". The payment uses
        // the params payload rather than a URL.
        val weChatInstalled = InstallStateUtils.weChatInstalled()
        if (!weChatInstalled) {
            buildJSCallBack(callBackFunc, -3, "wx not install", null)
            val stageParams = mutableMapOf<String, Any>()
            stageParams["pay_platform_stage"] = "h5_cashier_call_wechat_not_install"
            val json = JSONObject()
            json.put("wechat_use_type", "native")
            stageParams["stage_param"] = json.toString()
            H5LogTrack.reportH5Log(stageParams)
            return
        }

        val stageParams = mutableMapOf<String, Any>()
        stageParams["pay_platform_stage"] = "cashier_call_wechat_install_state"
        val json = JSONObject()
        json.put("wechat_use_type", "native")
        json.put("cashier_type", "h5")
        json.put(
            "wechat_api_is_null",
            (LasionConfig.wxApi == null).toString()
        )
        json.put(
            "wechat_api_real_wx_app_install_result",
            LasionConfig.wxApi?.isWXAppInstalled.toString()
        )
        json.put(
            "wechat_api_real_wx_app_version",
            InstallStateUtils.getWechatAppVersionInfo()
        )
        stageParams["stage_param"] = json.toString()
        H5LogTrack.reportH5Log(stageParams)

        ThirdSDKRepository.startWeChatPay(data,
            object : IThirdPayCallBack {
                override fun onSuccess(msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        0,
                        "$msg\n$data",
                        null
                    )
                }

                // Failure tips here come from WeChatSDKPayErrorTip, so the same code can yield a
                // different notice than on the H5 path.
                override fun onFailed(type: String, code: String?, msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        -1,
                        "$msg\n$data",
                        buildThirdPayFailedData(
                            type,
                            code.orEmpty(),
                            msg.orEmpty(),
                            WeChatSDKPayErrorTip.toTip(code.orEmpty())
                        )
                    )
                }

                override fun onCancel(msg: String?, data: String?) {
                    buildJSCallBack(
                        callBackFunc,
                        -2,
                        "$msg\n$data",
                        null
                    )
                }
            })
    }
    // endregion

    // region JS接口方法

    /**
     * 启动3rd_SDK支付
     */
    fun startSDKPay(data: String?, callBackFunc: String?) {
        LasionLog.d("startSDKPay $data |$callBackFunc")
        try {
            // Expects an object such as
            // {"pay_plat":..,"pay_type":..,"params":..,"url":..,"pay_ability":..}. optString gives
            // an empty string for absent keys, so only malformed JSON reaches the catch.
            val jsonObj = JSONObject(data)
            val payPlat = jsonObj.optString("pay_plat")
            val payType = jsonObj.optString("pay_type")
            val params = jsonObj.optString("params")
            val url = jsonObj.optString("url")
            val payAbility = jsonObj.optString("pay_ability")

            val stageParams = mutableMapOf<String, Any>()
            stageParams["pay_platform_stage"] = "h5_cashier_call_pay"
            // The whole parsed object is reported as the stage parameter, not just the fields read
            // above.
            stageParams["stage_param"] = jsonObj
            H5LogTrack.reportH5Log(stageParams)

            // The WeChat use type is reset first, so the Alipay and unsupported paths leave it
            // empty. On WeChat paths it is set after the start call returns.
            EventTrack.setWechatUseType("")
            val payMethod = RemoteRepository.getPayMethod(payPlat, payType)
            // Routing depends only on the method RemoteRepository.getPayMethod returns for the
            // pay_plat and pay_type pair.
            when (payMethod) {
                RemotePAYMethod.ALI_ALIPAY, RemotePAYMethod.ALI_PCREDIT -> {
                    startAliPay(params, callBackFunc)
                }
                RemotePAYMethod.WECHAT_WECHAT -> {
                    // H5 WeChat is chosen only when both a URL is present and pay_ability matches
                    // H5_PAY. For example, a URL with any other ability still goes to app pay with
                    // params.
                    if (url.isNotEmpty() && payAbility == RemotePAYAbility.H5_PAY.value) {
                        startH5WechatPay(url, callBackFunc)
                        EventTrack.setWechatUseType("h5_pay")
                    } else {
                        startWeChatPay(params, callBackFunc)
                        EventTrack.setWechatUseType("app_pay")
                    }
                }
                else -> {
                    LasionLog.w("startSDKPay unsupported channel")
                    // Any other method answers -1 at once, so the page is not left waiting.
                    buildJSCallBack(callBackFunc, -1, "unsupported channel", null)
                }
            }
        } catch (e: JSONException) {
            LasionLog.w("startSDKPay json error:${e.message}", e)
            // Parse errors also answer -1, with the parser message included in the text.
            buildJSCallBack(callBackFunc, -1, "json error:${e.message}", null)
        }
    }

    /**
     * JS调用和event 埋点
     */
    fun trackEvent(data: String?, callBackFunc: String?) {
        // Once the load timeout has flagged an error, events from the page are dropped.
        if (loadError.value == true) {
            LasionLog.d("trackEvent but loadError true")
            return
        }
        LasionLog.d("trackEvent $data |$callBackFunc")
        if (data != null) {
            EventTrack.reportEventFromJs(data)
        }
    }

    /**
     * js获取本地储存对象
     */
    fun getStorageItem(data: String?, callBackFunc: String?) {
        LasionLog.d("getStorageItem $data |$callBackFunc")
        // Always answers retcode 0. The data field is whatever LocalRepository returns for the raw
        // data string; when that is null, buildJSCallBack omits data.
        buildJSCallBack(
            callBackFunc, 0, "get storage item success",
            LocalRepository.jsGetCachedValue(data)
        )
    }

    /**
     * js设置本地储存对象
     */
    fun setStorageItem(data: String?, callBackFunc: String?) {
        LasionLog.d("setStorageItem $data |$callBackFunc")
        try {
            // The body must be a JSON object with key and value. Missing fields are saved as empty
            // strings, and parse errors are only logged, with no callback sent.
            val jsonObj = org.json.JSONObject(data)
            val key = jsonObj.optString("key")
            val value = jsonObj.optString("value")
            LocalRepository.jsSaveValue(key, value)
        } catch (e: JSONException) {
            LasionLog.w("setStorageItem exception:${e.message}", e)
        }
    }

    /**
     * js移除本地储存对象
     */
    fun removeStorageItem(data: String?, callBackFunc: String?) {
        LasionLog.d("removeStorageItem $data |$callBackFunc")
        // The raw data string itself is used as the storage key, and no callback is sent.
        LocalRepository.jsRemoveValue(data)
    }

    /**
     * 接收支付回调函数
     */
    fun receivePayResult(data: String?, callBackFunc: String?) {
        LasionLog.d("receivePayResult $data |$callBackFunc")
        try {
            val jsonObj = JSONObject(data)
            // A missing code defaults to 5100. So {"code":0} reports success, while {} reports
            // failure with code 5100 and an empty message.
            val code = jsonObj.optInt("code", 5100)
            val message = jsonObj.optString("message")
            // postValue lets this run from any thread. Only the latest pending lambda is delivered
            // if several are posted before the main thread runs.
            payResultFunc.postValue {
                if (code == 0) {
                    CashierConfig.callBackResultSuccess()
                } else {
                    CashierConfig.callBackResultFailed(code, message)
                }
            }
        } catch (e: JSONException) {
            LasionLog.w("receivePayResult parse error ${e.message}", e)
        }
    }

    /**
     * 关闭收银台
     */
    fun closeWebView(data: String?, callBackFunc: String?) {
        LasionLog.d("closeWebView $data |$callBackFunc")
        // postValue is used because the page may call this off the main thread.
        cashierClose.postValue(true)
    }

    /**
     * 获取支付平台
     */
    fun getInstallPlatform(data: String?, callBackFunc: String?) {
        LasionLog.d("getInstallPlatform $data |$callBackFunc")
        val json = JSONObject()
        try {
            // The array lists a token for each installed app, Alipay first, then WeChat. With
            // neither installed, the page still gets retcode 0 and an empty array.
            val array = JSONArray()
            if (InstallStateUtils.aliPayInstalled()) {
                array.put("MiHoYoAlipay")
            }
            if (InstallStateUtils.weChatInstalled()) {
                array.put("MiHoYoWXpay")
            }
            json.put("platform", array)
            buildJSCallBack(callBackFunc, 0, "获取支付平台成功", json)
        } catch (e: Exception) {
            LasionLog.w("getInstallPlatform error:${e.message}", e)
        }
    }

    /**
     * 获取native端版本
     */
    fun getVersion(data: String?, callBackFunc: String?) {
        LasionLog.d("getVersion $data |$callBackFunc")
        val json = JSONObject()
        try {
            json.put("version", "2.45.0")
            buildJSCallBack(callBackFunc, 0, "获取版本号成功", json)
        } catch (e: Exception) {
            LasionLog.w("getVersion error:${e.message}", e)
        }
    }

    /**
     * 拦截返回事件并由js自行处理
     */
    fun interceptBackEvent(data: String?, callBackFunc: String?) {
        LasionLog.d("interceptBackEvent $data |$callBackFunc")
    }
    // endregion

    // region 内容处理

    /**
     * 支付失败返回的信息
     */
    private fun buildThirdPayFailedData(
        type: String,
        code: String,
        msg: String,
        notice: String = "",
    ): String {
        // The result is a string, so when it is passed as data, the callback's data field holds a
        // quoted JSON string, not a nested object.
        val json = JSONObject()
        json.put("type", type)
        json.put("fail_code", code)
        json.put("error_msg", msg)
        json.put("notice", notice)
        return json.toString()
    }

    /**
     * 构建JS回调结果方法（统一处理）
     */
    private fun buildJSCallBack(
        callBackFunc: String?,
        code: Int,
        msg: String? = null,
        data: Any? = null,
    ) {
        LasionLog.d("buildJSCallBack $callBackFunc |$code |$msg")
        try {
            // For callBackFunc "cb", code -3 and message "wx not install", with no data, the
            // result is cb({"retcode":-3,"message":"wx not install"}).
            val json = JSONObject()
            json.put("retcode", code)
            json.put("message", msg ?: "")
            data?.let {
                json.put("data", data)
            }
            val callBackFunction = "$callBackFunc($json)"
            // Posting keeps the setValue on the main thread. Consecutive calls each get their own
            // post, so none are merged the way postValue would merge them.
            mainThreadHandler.post {
                loadJsFunction.value = callBackFunction
            }
        } catch (e: JSONException) {
            LasionLog.w("buildJSCallBack error：${e.message}")
        }
    }

    // endregion

    /**
     * 开始计时器
     */
    fun startTimer() {
        LasionLog.d("startTimer")
        // Fires once after CashierConfig.h5CashierLoadingLimit seconds, observed on the main
        // thread so it can read loadSuccess consistently.
        timerSub = Observable.timer(CashierConfig.h5CashierLoadingLimit.toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LasionLog.w("webview load over limit ${CashierConfig.h5CashierLoadingLimit}")
                // loadSuccess stays null until showWebView posts true. A page that reported
                // success in time suppresses the error, and onCleared disposal stops the check
                // entirely.
                if (loadSuccess.value == null) {
                    LasionLog.w("webview load over limit and post value")
                    loadError.postValue(true)
                }
            }
    }

    /**
     * 通知web调用onResume
     */
    fun fragmentOnResume() {
        LasionLog.d("fragmentOnResume")
        // Sends MiHoYoNativeResume({"retcode":0,"message":""}) so the page can react to the screen
        // resuming.
        buildJSCallBack("MiHoYoNativeResume", 0)
    }

    /**
     * H5页面加载成功
     */
    fun showWebView(data: String?, callBackFunc: String?) {
        LasionLog.d("showWebView $data |$callBackFunc")
        // Setting this before the timer fires is what prevents loadError from being raised.
        loadSuccess.postValue(true)
    }

    /**
     * 退出时取消回调
     */
    override fun onCleared() {
        super.onCleared()
        LasionLog.d("onCleared")
        // Disposing stops a pending timeout from posting to LiveData after the ViewModel is gone.
        timerSub?.dispose()
        ThirdSDKRepository.clear()
    }
}
