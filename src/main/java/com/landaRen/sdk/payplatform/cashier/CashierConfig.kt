/*
 * Holds process-wide cashier state in one singleton: per-payment data set by setCurrentPayInfo,
 * and display and fallback options set by setConfig. openCashier stores the caller's callback and
 * starts ActivityCashierContainer with the token, lifecycle id and serialized order as extras.
 * Later, callBackResultFailed or callBackResultSuccess hands the outcome to that stored callback
 * and reports it through EventTrack and H5LogTrack. The getters mirror the @JvmField properties
 * for Java callers. A pending needInterruptPayProcess flag makes the next openCashier call consume
 * it and return without launching anything.
 */
package com.landaren.sdk.payplatform.cashier

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent

import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.LasionCallBack
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig
import com.landaren.sdk.payplatform.cashier.view.ActivityCashierContainer
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.lasion.R
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog

import java.util.LinkedHashMap

import org.json.JSONObject

/**
 * The object keeps an Activity in cashierActivity, which lint reports as a static field leak; this
 * annotation silences that warning.
 */
@SuppressLint("StaticFieldLeak")
object CashierConfig {

    /**
     * Holds the Activity for as long as the object lives, unless it is reset to null.
     */
    var cashierActivity: ActivityCashierContainer? = null

    /**
     * These four fields are filled together by setCurrentPayInfo, which turns null strings into
     * empty ones.
     */
    @JvmField var currentJWTToken: String = ""
    @JvmField var currentLifeCycle: String = ""
    @JvmField var currentH5CashierURL: String = ""
    @JvmField var currentOrderInfo: LasionOrderInfo? = null

    /**
     * Set only by openCashier, so results go to the latest caller; while it is null the result
     * methods still report, but no caller is notified.
     */
    private var lastPayCallBack: LasionCallBack? = null

    @JvmField var cashierType = "app"

    /**
     * 是否可以用降级 H5 收银台
     * 1. false 可以使用 H5 收银台;
     * 2. true 不可以使用 H5 收银台;
     * */
    @JvmField var blockH5Cashier = false

    /**
     * 有多个收银台模板时，用来选择 Crt 号
     * */
    @JvmField var cashierModelId: String = ""

    /**
     * 当 blockH5Cashier 为 false
     * 原生收银台内加载 H5收银台 连续加载失败 cashierLoadingLimit 次后
     * 再跳转到 h5Fallback
     * 如果不设置，默认为 3
     * */
    @JvmField var h5CashierLoadingLimit = 3

    @JvmField var supportVirtualDqrPay: Boolean = true

    /**
     * 当前收银台语言
     * 决定渲染收银台内国际化的语言
     * --格式如下:
     * 1. zh-cn
     * 2. en-us
     * 3. zh-tw
     **/
    @JvmField var cashierLang = "zh-cn"

    /**
     * Private with only a getter and no setter here, so it keeps its initial value.
     */
    private var payEnv = "2"

    @JvmField var fontPath: String = ""

    /**
     *金额折叠 默认 true 折叠
     * */
    @JvmField var foldCashierABResult = true

    /**
     * 禁用 用户营销 默认false
     */
    @JvmField var disableUserMarketingABResult = false

    /**
     * Read at the start of openCashier; when true it cancels exactly one launch and then resets
     * itself to false.
     */
    @JvmField var needInterruptPayProcess: Boolean = false
    @JvmField var finalNativeCashier: Boolean? = false

    fun getFontPath(): String {
        return fontPath
    }

    fun setFontPath(fontPath: String) {
        this.fontPath = fontPath
    }

    fun getFoldCashierABResult(): Boolean {
        return foldCashierABResult
    }

    fun getBlockH5Cashier(): Boolean {
        return blockH5Cashier
    }

    fun getH5CashierLoadingLimit(): Int {
        return h5CashierLoadingLimit
    }

    fun getCurrentJWTToken(): String {
        return currentJWTToken
    }

    fun getCashierLang(): String {
        return cashierLang
    }

    fun getCurrentLifeCycle(): String {
        return currentLifeCycle
    }

    fun getCashierType(): String {
        return cashierType
    }

    fun getCashierModelId(): String {
        return cashierModelId
    }

    fun getCurrentOrderInfo(): LasionOrderInfo? {
        return currentOrderInfo
    }

    fun getCurrentH5CashierURL(): String {
        return currentH5CashierURL
    }

    fun getSupportVirtualDqrPay(): Boolean {
        return supportVirtualDqrPay
    }

    fun getNeedInterruptPayProcess(): Boolean {
        return needInterruptPayProcess
    }

    fun setNeedInterruptPayProcess(needInterruptPayProcess: Boolean) {
        this.needInterruptPayProcess = needInterruptPayProcess
    }

    fun getFinalNativeCashier(): Boolean? {
        return finalNativeCashier
    }

    fun setFinalNativeCashier(finalNativeCashier: Boolean?) {
        this.finalNativeCashier = finalNativeCashier
    }

    fun getDisableUserMarketingABResult(): Boolean {
        return disableUserMarketingABResult
    }

    fun setCurrentPayInfo(
        jwtToken: String?,
        payLifeCycleId: String?,
        h5CashierURL: String?,
        lasionOrderInfo: LasionOrderInfo?
    ) {
        currentJWTToken = jwtToken ?: ""
        currentLifeCycle = payLifeCycleId ?: ""
        currentH5CashierURL = h5CashierURL ?: ""
        currentOrderInfo = lasionOrderInfo
    }

    fun setConfig(
        cashierModelId: String,
        blockH5Cashier: Boolean,
        h5CashierLoadingLimit: Int,
        currentLang: String,
        foldCashierABResult: Boolean = true,
        disableUserMarketingABResult: Boolean = false,
        enableWebCashierPreload: Boolean = false
    ) {
        LasionLog.i("setConfig $cashierModelId| $blockH5Cashier | $h5CashierLoadingLimit| $currentLang")
        this.cashierModelId = cashierModelId
        this.blockH5Cashier = blockH5Cashier
        // Non-positive limits fall back to 3: 0 or -2 become 3, while 5 stays 5.
        this.h5CashierLoadingLimit = if (h5CashierLoadingLimit <= 0) 3 else h5CashierLoadingLimit
        this.cashierLang = currentLang
        this.foldCashierABResult = foldCashierABResult
        this.disableUserMarketingABResult = disableUserMarketingABResult
        // Stored in PreloadConfig rather than in this object.
        PreloadConfig.webPreloadABResult = enableWebCashierPreload
        // With no context the flag becomes false; if the resource lookup throws, buttonTextItalic
        // keeps its previous value.
        try {
            buttonTextItalic =
                ContextUtils.getContext()?.resources?.getBoolean(R.bool.boolean_lasion_pay_button_style_italic)
                    ?: false
        } catch (e: Exception) {
            LasionLog.w("get button text boolean error:$e")
        }
    }

    /**
     * Notifies the stored callback first, then reports the failure code and message to both
     * trackers.
     */
    fun callBackResultFailed(code: Int, msg: String) {
        lastPayCallBack?.onFailed(code, msg)
        // 5200 与 7000 上报 -107，其余上报 -108
        val terminal = if (code == 5200 || code == 7000) {
            -107
        } else {
            -108
        }
        EventTrack.reportCheckOrderFail(terminal, msg)
        // stage_param is a JSON string holding msg, the original code and error_msg, sent under
        // the final_pay_result stage.
        val map = LinkedHashMap<String, Any>()
        map["pay_platform_stage"] = "final_pay_result"
        map["stage_param"] = JSONObject().apply {
            put("msg", "final pay failed")
            put("code", code)
            put("error_msg", msg)
        }.toString()
        H5LogTrack.reportH5Log(map)
    }

    /**
     * Success counterpart of callBackResultFailed; stage_param carries only msg.
     */
    fun callBackResultSuccess() {
        lastPayCallBack?.onSuccess()
        EventTrack.reportFinalPaySuccess()
        val map = LinkedHashMap<String, Any>()
        map["pay_platform_stage"] = "final_pay_result"
        map["stage_param"] = JSONObject().apply {
            put("msg", "final pay success")
        }.toString()
        H5LogTrack.reportH5Log(map)
    }

    /**
     * Builds a new list on every call, WeChat first and then Alipay; it is empty when neither app
     * is installed.
     */
    fun installedPayApps() = mutableListOf<Int>().apply {
        if (InstallStateUtils.weChatInstalled()) {
            add(PayAppInstallState.PayAppWechat.value)
        }
        if (InstallStateUtils.aliPayInstalled()) {
            add(PayAppInstallState.PayAppAlipay.value)
        }
    }

    fun openCashier(
        activity: Activity,
        jwtToken: String,
        payLifeCycleId: String,
        lasionOrderInfo: LasionOrderInfo,
        payCallBack: LasionCallBack
    ) {
        // Clears preloaded web content and resets the flag, so a second call proceeds normally.
        if (CashierConfig.needInterruptPayProcess) {
            PreloadConfig.clearPreloadWeb()
            CashierConfig.needInterruptPayProcess = false
            return
        }
        LasionLog.i("openCashier:\n|$payLifeCycleId\n|$lasionOrderInfo")
        // Replaces any earlier callback, so results from an earlier launch would reach this
        // caller.
        this.lastPayCallBack = payCallBack
        EventTrack.setCurrentGoodID(lasionOrderInfo.productId)
        // A null game value is passed on as an empty string.
        LasionConfig.updateCustomGameBiz(lasionOrderInfo.customPayInfo.game ?: "")
        LasionConfig.setCustomInfo(lasionOrderInfo.customPayInfo)
        activity.startActivity(Intent(activity, ActivityCashierContainer::class.java).apply {
            putExtra("jwtToken", jwtToken)
            putExtra("cashierLifeCycle", payLifeCycleId)
            // The order travels as a string made by GsonUtils, not as a Parcelable.
            putExtra("orderInfo", GsonUtils.toString(lasionOrderInfo))
        })
        // Passing 0 for both animations turns off the transition into the container.
        activity.overridePendingTransition(0, 0)
    }

    fun getPayEnv(): String = payEnv

    fun getButtonTextItalic(): Boolean {
        return buttonTextItalic
    }

    /**
     * Set by setConfig from a boolean resource and defaults to false until then.
     */
    @JvmField var buttonTextItalic: Boolean = false
}
