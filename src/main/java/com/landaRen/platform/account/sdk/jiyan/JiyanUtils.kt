/*
 * Runs a Geetest captcha on an Activity and reports the outcome through callbacks. loginGeeTest
 * parses a JSON entity and riskGeeTest takes an already parsed one. Both go through startGeeTest,
 * which uses the v4 client when the entity's useV4() is true and the v3 custom flow otherwise, and
 * both Base64-encode the SDK result string into an "aigis" value. The object holds two pieces of
 * state: the registered listener and startTimeStamp, which only loginGeeTest writes and only its
 * callbacks read to report elapsed milliseconds. SDK failures on either path are alarmed,
 * forwarded to LoginManager.loginFlowErrorListener and reported as ErrorCode.GEETEST_FAILED_ERROR.
 */
package com.landaren.platform.account.sdk.jiyan

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.geetest.sdk.utils.GT3ServiceNode
import com.google.gson.Gson
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.GeeVerifyEntity
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.ui.IPorteGeeVerifyEventListener
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.toBase64String
import org.json.JSONObject

/**
 * 极验接入工具类
 */
object JiyanUtils {

    /**
     * Result contract for callers of loginGeeTest and riskGeeTest. onSuccess receives the encoded
     * aigis string, which is empty when encoding threw.
     */
    interface GeeVerifyCallback {
        /**
         * 验证成功，返回验证码验证结果
         * @param   aigis   验证码验证结果
         */
        fun onSuccess(aigis: String? = "")

        /**
         * @param   code   错误码
         * @param   msg   错误描述
         */
        fun onFailed(code: Int, msg: String)

        /**
         * 通用相应接口关闭验证码调用
         */
        fun onCancel()

    }

    /**
     * Internal contract between startGeeTest and the two public entry points. onSuccess carries
     * the raw SDK result before it is Base64-encoded.
     */
    interface GeeTestCallback {
        /**
         * 验证码验证成功
         */
        fun onSuccess(result: String)

        /**
         * @param   code   错误码
         */
        fun onFailed(code: Int, msg: String)

        /**
         * 通用相应接口关闭验证码调用
         */
        fun onClosed()
    }

    /**
     * Set by registerGeeVerifyEventListener. Only loginGeeTest's callbacks report to it, each time
     * with the scene "login" and an elapsed time.
     */
    private var listener: IPorteGeeVerifyEventListener? = null

    /**
     * Epoch milliseconds of the latest loginGeeTest start. There is one shared value, so durations
     * are always measured from the most recent loginGeeTest call.
     */
    private var startTimeStamp: Long = 0

    /**
     * Runs once, on first access to the object, and reports both SDK versions under the JIYAN tag.
     */
    init {
        var gt3Version = ""
        var gt4Version = ""
        // 读取不到 gt3 版本时，gt4 版本也不再读取
        try {
            // If the v3 getVersion call throws, control skips to the outer catch and both versions
            // are reported as empty strings. A v4 failure on its own empties only gt4Version.
            gt3Version = GT3GeetestUtils.getVersion()
            gt4Version = try {
                GTCaptcha4Client.getVersion()
            } catch (e: Throwable) {
                ""
            }
        } catch (e: Throwable) {
        }
        PorteH5logUtils.report(
            JIYAN,
            "init",
            mapOf("gt3_version" to gt3Version, "gt4_version" to gt4Version)
        )
    }

    fun registerGeeVerifyEventListener(listener: IPorteGeeVerifyEventListener) {
        this.listener = listener
    }

    fun loginGeeTest(activity: Activity, aigisJson: String?, callback: GeeVerifyCallback) {
        // A malformed aigisJson throws, and the catch turns it into null. Either way, a null
        // entity ends with onFailed before any dialog is shown.
        val geeVerifyEntity = try {
            Gson().fromJson(aigisJson, GeeVerifyEntity::class.java)
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.message)
            null
        }
        // 参数错误
        if (geeVerifyEntity == null) {
            // 监听极验错误
            LoginManager.loginFlowErrorListener?.onGeeTestError("GeeTest param error")
            // Every failure raised in this file uses this same error code and fixed message.
            callback.onFailed(ErrorCode.GEETEST_FAILED_ERROR, "\u667a\u80fd\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
            return
        }
        // This must be set before startGeeTest so the callbacks below measure from the dialog
        // start. For example, a start at 1000 and a close at 4500 gives the duration "3500".
        startTimeStamp = System.currentTimeMillis()
        startGeeTest(activity, geeVerifyEntity, object : GeeTestCallback {
            override fun onClosed() {
                // The caller is notified first, then the listener receives the elapsed
                // milliseconds as a string.
                callback.onCancel()
                val duration = (System.currentTimeMillis() - startTimeStamp).toString()
                listener?.onCancel("login", duration)
            }

            override fun onFailed(code: Int, msg: String) {
                callback.onFailed(code, msg)
                val duration = (System.currentTimeMillis() - startTimeStamp).toString()
                listener?.onFailed("login", duration)
            }

            override fun onSuccess(result: String) {
                val aigis = try {
                    // The login aigis is the entity's sessionId, a semicolon, then the Base64 of
                    // the result's UTF-8 bytes. If encoding throws, an empty string is passed on
                    // instead.
                    val b64 = result.toByteArray().toBase64String()
                    "${geeVerifyEntity.sessionId};$b64"
                } catch (e: Exception) {
                    PorteLogUtils.reportWarning(e.message)
                    ""
                }
                callback.onSuccess(aigis)
                val duration = (System.currentTimeMillis() - startTimeStamp).toString()
                listener?.onSuccess("login", duration)
            }
        })
    }

    /**
     * Follows the same flow as loginGeeTest but takes an already parsed entity. It does no timing
     * or listener reporting, and a null entity does not notify loginFlowErrorListener.
     */
    fun riskGeeTest(activity: Activity, geeVerifyEntity: GeeVerifyEntity?, callback: GeeVerifyCallback) {
        // 参数错误
        if (geeVerifyEntity == null) {
            PorteLogUtils.reportWarning("GeeTest param error")
            callback.onFailed(ErrorCode.GEETEST_FAILED_ERROR, "\u667a\u80fd\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
            return
        }
        startGeeTest(activity, geeVerifyEntity, object : GeeTestCallback {
            override fun onClosed() {
                callback.onCancel()
            }

            override fun onFailed(code: Int, msg: String) {
                callback.onFailed(code, msg)
            }

            override fun onSuccess(result: String) {
                val aigis = try {
                    // Unlike the login path, the risk aigis is only the Base64 text, with no
                    // sessionId prefix.
                    result.toByteArray().toBase64String()
                } catch (e: Exception) {
                    PorteLogUtils.reportWarning(e.message)
                    ""
                }
                callback.onSuccess(aigis)
            }
        })
    }

    private fun startGeeTest(activity: Activity, geeVerifyEntity: GeeVerifyEntity, callback: GeeTestCallback) {
        // The v3 setup below runs only when useV4() returns false.
        if (geeVerifyEntity.useV4()) {
            startGeeTestV4(activity, geeVerifyEntity, callback)
            return
        }

        // A new v3 utility bound to this activity is built on every call, and it is destroyed when
        // a result arrives.
        val gt3GeetestUtils = GT3GeetestUtils(activity)

        val gt3ConfigBean = GT3ConfigBean()

        // Fixed v3 settings: the dialog cannot be dismissed by tapping outside, load and webview
        // timeouts are 10000 ms, and the IPv6 service node is used.
        gt3ConfigBean.pattern = 1
        gt3ConfigBean.isCanceledOnTouchOutside = false
        gt3ConfigBean.lang = null
        gt3ConfigBean.timeout = 10000
        gt3ConfigBean.webviewTimeout = 10000
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_IPV6)
        gt3ConfigBean.listener = object : GT3Listener() {
            /**
             * 验证码加载完成
             * @param s 加载信息
             */
            override fun onStatistics(s: String) {
            }

            /**
             * 验证码被关闭
             */
            override fun onClosed(num: Int) {
                callback.onClosed()
            }

            /**
             * 验证结果
             * @param result 验证结果
             */
            override fun onDialogResult(result: String) {
                // The dialog is dismissed and the utility destroyed before the result is handed on
                // to the callback.
                gt3GeetestUtils.dismissGeetestDialog()// 关闭弹窗
                gt3GeetestUtils.destory()

                callback.onSuccess(result)
            }

            override fun onReceiveCaptchaCode(code: Int) {
            }

            /**
             * 验证异常
             */
            override fun onFailed(gt3ErrorBean: GT3ErrorBean) {
                // A v3 error is alarmed and passed to the login flow error listener, then reported
                // as the fixed failure. The SDK's own error detail does not reach the callback.
                PorteH5logUtils.alarm(JIYAN, "gt3_verify", -1, gt3ErrorBean.toString())
                // 监听极验错误
                LoginManager.loginFlowErrorListener?.onGeeTestError(gt3ErrorBean.toString())
                callback.onFailed(ErrorCode.GEETEST_FAILED_ERROR, "\u667a\u80fd\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
            }

            override fun onSuccess(s: String) {
            }

            override fun onButtonClick() {
                // 设置api1参数后开始验证
                gt3ConfigBean.api1Json = geeVerifyEntity.dataJson()
                gt3GeetestUtils.getGeetest()
            }

            // Marks the dialog not focusable on Android 8.0 and above. actionAfterDialogShow
            // clears that flag again after applying the immersive full-screen flags.
            fun actionBeforeDialogShow(dialog: Dialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    )
                }
            }

            fun actionAfterDialogShow(dialog: Dialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.let {
                        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        it.window?.decorView?.systemUiVisibility = flags
                        it.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    }
                }
                // From Android 9 onward, the dialog may lay out into short-edge display cutouts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    dialog.let {
                        val lp = it.window?.attributes
                        lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                        it.window?.attributes = lp
                    }
                }
            }
        }

        // init must receive the finished config, listener included, before startCustomFlow begins
        // the flow.
        gt3GeetestUtils.init(gt3ConfigBean)
        gt3GeetestUtils.startCustomFlow()
    }

    /**
     * The v4 path sends the sessionId inside a JSON userInfo string together with a risk type. It
     * uses a 10000 ms timeout, a transparent background and a hidden success view, and does not
     * allow dismissal by tapping outside.
     */
    private fun startGeeTestV4(activity: Activity, geeVerifyEntity: GeeVerifyEntity, callback: GeeTestCallback) {
        val gtCaptchaConfig = GTCaptcha4Config.Builder()
        val userInfo = JSONObject()
        userInfo.put("session_id", geeVerifyEntity.sessionId)
        gtCaptchaConfig.setCanceledOnTouchOutside(false).setTimeOut(10000)
        gtCaptchaConfig.setParams(
            mapOf<String, Any>(
                "riskType" to geeVerifyEntity.riskType(),
                "userInfo" to userInfo.toString(),
                "loading" to "",
                "hideSuccess" to true,
                "bgColor" to "rgba(0,0,0,0)"
            )
        )
        gtCaptchaConfig.setDialogShowListener(object : GTCaptcha4Client.OnDialogShowListener {
            override fun actionAfterDialogShow(dialog: Dialog?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog?.let {
                        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        it.window?.decorView?.systemUiVisibility = flags
                        it.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val lp = dialog?.window?.attributes
                    lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    dialog?.window?.attributes = lp
                }
            }

            override fun onDialogFocusChanged(dialog: Dialog?, hasFocus: Boolean) {

            }

            // Hardware acceleration is always requested. The not-focusable flag is added only from
            // Android 8.0 and is cleared again in actionAfterDialogShow.
            override fun actionBeforeDialogShow(dialog: Dialog?) {
                dialog?.window?.setFlags(
                    // 开启硬件加速
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    )
                }
            }
        })

        val gtCaptchaClient = GTCaptcha4Client.getClient(activity)
        // The client is initialised with the entity's gtId and the built config. Listeners are
        // attached before verifyWithCaptcha starts the check.
        gtCaptchaClient.init(geeVerifyEntity.gtId(), gtCaptchaConfig.build())
        // A success event whose status is false is ignored, so no callback fires for it. A null
        // response becomes an empty string.
        gtCaptchaClient.addOnSuccessListener { status, response ->
            if (status) {
                callback.onSuccess(response ?: "")
            }
        }
        gtCaptchaClient.addOnFailureListener {
            // A payload that is not JSON leaves errorJson null. It then falls through to the failure
            // branch and logs "null".
            val errorJson = try {
                JSONObject(it)
            } catch (e: Exception) {
                null
            }
            // For a payload such as {"code":"-14460"}, reason becomes "-14460". A missing code
            // yields "".
            val reason = errorJson?.optString("code", "")
            // This code alone is routed to onClosed rather than onFailed, so callers see it as
            // onCancel, with no alarm logged.
            if (reason == "-14460") {
                callback.onClosed()
            } else {
                PorteH5logUtils.alarm(JIYAN, "gt4_verify", -1, errorJson.toString())
                // 监听极验错误
                LoginManager.loginFlowErrorListener?.onGeeTestError(errorJson.toString())
                callback.onFailed(ErrorCode.GEETEST_FAILED_ERROR, "\u667a\u80fd\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
            }
        }
        // Must run last, after init and both listeners are in place.
        gtCaptchaClient.verifyWithCaptcha()
    }

    /**
     * Tag passed as the first argument to every PorteH5logUtils report and alarm in this file.
     */
    private const val JIYAN = "jiyan"
}
