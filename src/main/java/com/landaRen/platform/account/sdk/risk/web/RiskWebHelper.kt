/*
 * Opens risk-verification web pages in the configured web handler and passes their result to a
 * single IRiskVerifyCallback. There are two pages: a security-verification page driven by an
 * action ticket, and a mobile-binding page driven by synced cookies. Before a page opens, openWeb
 * wires its outcome through two JS routes: the "resultCallback" notify bridge for type
 * "bindMobile", and VerifyCallbackBridge. Both routes, like the close button, end in
 * callbackSuccess, callbackFailed or onCancel. The caller callback lives in a shared field that is
 * cleared after the first outcome, so later results no longer reach it. Success and failure also
 * unregister the JS bridge, report a stage and write an H5 log.
 */
package com.landaren.platform.account.sdk.risk.web

import android.app.Activity
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.constant.RiskReportStage
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.IRiskVerifyCallback
import com.landaren.platform.account.sdk.risk.RiskError
import com.landaren.platform.account.sdk.risk.RiskStage
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.VerifyCallbackBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData

internal object RiskWebHelper {

    /**
     * Callback for the verification in progress. openWeb overwrites it, and the success, failure
     * and close paths each set it back to null.
     */
    private var verifyCallback: IRiskVerifyCallback? = null

    fun openAuthWeb(
        activity: Activity,
        ticket: String,
        actionType: String,
        callback: IRiskVerifyCallback
    ) {
        // Unlike the bind-phone path, this page gets its context only from the ticket and action
        // type in the URL, with no cookie sync.
        openWeb(activity, getAuthUrl(ticket, actionType), callback)
    }

    private fun getAuthUrl(ticket: String, actionType: String): String {
        val baseUrl = PorteInfo.webPlatBaseUrl
        return buildString {
            // Query parameters come before the '#', and the fragment picks the page route. With
            // ticket abc and type login, the result starts ?action_ticket=abc&action_type=login
            // and ends &layout=2#/security-verification.
            append("$baseUrl?action_ticket=$ticket&action_type=$actionType")
            append("&client_type=${PorteInfo.clientType}&game_biz=${PorteInfo.gameBiz}&app_id=${PorteInfo.appId}&app_version=${PorteInfo.appVersion}")
            append("&layout=2")
            append("#/security-verification")
        }
    }

    fun processBindPhone(
        activity: Activity,
        actionType: String, actionTicket: String?, status: String?,
        callback: IRiskVerifyCallback
    ) {
        val tid = PorteWebViewHelper.generateRandomSequence(8)

        // 生成随机tid，并把绑定手机所需的cookie同步到绑定页面
        val cookieList = PorteWebViewHelper.getCookieList(tid, actionType, actionTicket, status)
        // Done before openWeb, so the cookies are set before the page is requested.
        PorteWebViewHelper.syncCookies(
            getBindPhoneUrl(tid),
            cookieList,
            false
        )

        // getBindPhoneUrl(tid) is called twice with the same tid and gives the same string, so the
        // cookies were synced for exactly the URL opened here.
        openWeb(activity, getBindPhoneUrl(tid), callback)
    }

    private fun getBindPhoneUrl(tid: String): String {
        val baseUrl = PorteInfo.webPlatBaseUrl
        return buildString {
            append("$baseUrl?client_type=${PorteInfo.clientType}&game_biz=${PorteInfo.gameBiz}&app_id=${PorteInfo.appId}&app_version=${PorteInfo.appVersion}")
            // %3A is an encoded colon, so both back types read resultCallback:bindMobile, which is
            // the bridge name and notify type handled in openWeb.
            append("&succ_back_type=resultCallback%3AbindMobile&fail_back_type=resultCallback%3AbindMobile")
            // The tid sits inside the fragment route, after the '#', not in the query part.
            append("#/bind/mobile?tid=$tid")
        }
    }

    private fun openWeb(
        activity: Activity,
        url: String,
        callback: IRiskVerifyCallback
    ) {
        val webHandler = PorteCustomUIHelper.getWebHandler()
        // Without a configured web handler, nothing opens and the callback is never called, not
        // even with a failure.
        webHandler ?: return

        JsFactory.register(
            "resultCallback",
            WebNotifyBridge(object : IWebNotifyCallback {
                override fun onNotify(data: WebNotifyData) {
                    // Other notify types on this bridge are ignored. Code 0 means success; any
                    // other code fails with the page's message, or an empty string when it has
                    // none.
                    if (data.type == "bindMobile") {
                        if (data.code == 0) {
                            callbackSuccess()
                        } else {
                            callbackFailed(data.code, data.message ?: "")
                        }

                        // The page is closed after either result, once the outcome has been passed
                        // on.
                        PorteWebViewHelper.webCallClose()
                    }
                }
            })
        )

        // A second result route. It and the notify bridge both lead to callbackSuccess or
        // callbackFailed, and because each clears verifyCallback, only the first outcome reaches
        // the caller.
        VerifyCallbackBridge.registerCallback(object : VerifyCallbackBridge.IWebVerifyCallback {
            override fun onFailed(code: Int, msg: String) {
                callbackFailed(code, msg)
            }

            override fun onSuccess() {
                callbackSuccess()
            }
        })

        // Set after the bridges are registered and before invoke; this replaces any callback left
        // by an unfinished earlier call.
        verifyCallback = callback

        webHandler.invoke(
            activity, url, false, object : DefaultWebEventListener() {
                override fun onCloseButtonClick() {
                    super.onCloseButtonClick()
                    // Closing by button is reported as a cancel, not a failure, and does not reach
                    // loginFlowErrorListener.
                    verifyCallback?.onCancel(RiskError.WEB_CANCEL.type)
                    PorteReportUtils.reportRiskVerify(RiskReportStage.CLOSE_VIEW.stage)
                    verifyCallback = null
                    PorteH5logUtils.report(
                        module = "risk",
                        function = "risk_web",
                        extraData = mapOf("result" to "cancel")
                    )
                }
            }
        )

        // Runs after invoke returns. If an outcome has already cleared verifyCallback, the stage
        // change is skipped.
        verifyCallback?.onStageChange(RiskStage.WEB_VERIFY_START)
        PorteReportUtils.reportRiskVerify(RiskReportStage.OPEN_VIEW.stage)
    }

    fun callbackFailed(code: Int, msg: String) {
        // Unregisters first, then notifies and clears the callback. Repeated failures are still
        // reported and logged, but reach the caller only once.
        PorteWebViewHelper.unRegisterJSBridge()
        verifyCallback?.onFailed(code, msg)
        verifyCallback = null
        PorteReportUtils.reportRiskVerify(RiskReportStage.FAILED.stage)
        PorteH5logUtils.report(
            module = "risk",
            function = "risk_web",
            extraData = mapOf(
                "risk_type" to "bind_mobile",
                "result" to "failed, code:$code msg:$msg"
            )
        )

        // The login flow error listener is told on every call, even when verifyCallback was
        // already null.
        LoginManager.loginFlowErrorListener?.onRiskVerifyError(code, msg)
    }

    fun callbackSuccess() {
        // Same order as callbackFailed, without the login flow error listener.
        PorteWebViewHelper.unRegisterJSBridge()
        verifyCallback?.onSuccess()
        verifyCallback = null
        PorteReportUtils.reportRiskVerify(RiskReportStage.SUCCEED.stage)
        PorteH5logUtils.report(
            module = "risk",
            function = "risk_web",
            extraData = mapOf(
                "risk_type" to "bind_mobile",
                "result" to "success"
            )
        )
    }
}
