/*
 * Runs first-time real-name binding through an H5 page. startRealName requests an "add_realname"
 * action ticket, writes it and a random tid into cookies for the page URL, and then calls openWeb.
 * openWeb registers a "resultCallback" JS bridge before it opens the page, so the page's
 * "bindRealname" notification can reach the caller. That notification ends with exactly one
 * onSuccess or onFailed and closes the page. If the user closes the page first, the caller gets
 * onCancel instead.
 */
package com.landaren.platform.account.sdk.login.realname

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData
import com.landaren.platform.utilities.JsonHelper

/**
 * 首次绑定实名认证的 H5 方式交互
 */
internal object FirstBindRealNameWebHelper {
    /**
     * 首次绑定实名认证的 H5 地址
     */
    private fun getUrl(tid: String): String {
        // The query names the same "resultCallback" bridge and "bindRealname" type that openWeb
        // listens for. The tid sits after the "#", so the page's router reads it, and the same tid
        // keys the cookies written in startRealName.
        return "${PorteInfo.webPlatBaseUrl}?client_type=${PorteInfo.clientType}&game_biz=${PorteInfo.gameBiz}&app_id=${PorteInfo.appId}&app_version=${PorteInfo.appVersion}&succ_back_type=resultCallback%3AbindRealname&fail_back_type=resultCallback%3AbindRealname#/realname/bind?tid=$tid"
    }

    /**
     * 首次绑定实名认证的 H5 导流
     */
    fun startRealName(activity: Activity, callback: ICheckRealNameCallback?) {
        // Progress starts before the ticket request, and both the success and failure branches
        // stop it.
        NetworkProgress.listener?.onNetworkStart(RequestStage.VERIFY.value)
        // On success, "action_ticket" and the verify_info status are read from the response JSON;
        // the status is null when verify_info is absent.
        LoginManager.actionTicket("add_realname", null, successAction = {
            val actionTicket = it.optString("action_ticket")
            val verifyStatus = it.optJSONObject("verify_info")?.optString("status")
            NetworkProgress.listener?.onNetworkStop()

            val tid = PorteWebViewHelper.generateRandomSequence(8)
            val cookies = PorteWebViewHelper.getCookieList(tid, "add_realname", actionTicket, verifyStatus)
            val url = getUrl(tid)
            PorteWebViewHelper.syncCookies(url, cookies, hasExpiredTime = false)
            openWeb(activity, url, callback)
        }, failedAction = { code, msg ->
            RealNameTracking.realNameFailed()
            NetworkProgress.listener?.onNetworkStop()
            callback?.onFailed(code, msg)
        })
    }

    /**
     * Bridge registration must come before webHandler.invoke, because the page may report its
     * result at any time after it loads.
     */
    private fun openWeb(
        activity: Activity,
        url: String,
        callback: ICheckRealNameCallback?
    ) {
        // When no web handler is configured, this returns without opening a page, registering the
        // bridge or calling the callback.
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return

        val webNotifyCallback = object : IWebNotifyCallback {
            override fun onNotify(data: WebNotifyData) {
                // Any other notification type is ignored, and the bridge stays registered.
                when (data.type) {
                    "bindRealname" -> {
                        // The bridge is removed as soon as a bindRealname result arrives, whatever
                        // the result code.
                        PorteWebViewHelper.unRegisterJSBridge()
                        if (data.code == 0) {
                            val realNameEntity =
                                JsonHelper.fromJSON(data.responseData, RealNameEntity::class.java)
                            val currentAccount = PorteAccountManager.getCurrentAccount()
                            // The account changes only when the returned user mid matches the
                            // current account; a missing account or a parse that gives no entity
                            // takes the -20003 branch.
                            if (currentAccount != null && currentAccount.mid == realNameEntity?.userInfoEntity?.mid) {
                                currentAccount.update(
                                    needRealPerson = realNameEntity?.needRealPerson,
                                    loginTicket = realNameEntity?.loginTicket,
                                    tokenEntity = realNameEntity?.tokenEntity,
                                    userInfoEntity = realNameEntity?.userInfoEntity
                                )
                                // The updated account is saved before onSuccess fires, so the
                                // callback sees the new token and ticket.
                                PorteAccountManager.saveAccount(currentAccount)

                                RealNameTracking.realNameSucceed()
                                callback?.onSuccess()
                                PorteH5logUtils.report(
                                    module = "bind",
                                    function = "bind_web",
                                    extraData = mapOf(
                                        "bind_type" to "bind_realname",
                                        "result" to "success"
                                    )
                                )
                            } else {
                                callback?.onFailed(-20003, "")
                                PorteLogUtils.reportWarning("internal error in add_real_name, mid:[${currentAccount?.mid}]-[${realNameEntity?.userInfoEntity?.mid}]")
                            }
                        } else {
                            RealNameTracking.realNameFailed()
                            callback?.onFailed(data.code, data.message ?: "")
                            PorteH5logUtils.report(
                                module = "bind",
                                function = "bind_web",
                                extraData = mapOf(
                                    "bind_type" to "bind_realname",
                                    "result" to "failed, code:${data.code} msg:${data.message}"
                                )
                            )
                        }
                        // The page closes after either outcome; the close-button listener below is
                        // not involved here.
                        PorteWebViewHelper.webCallClose()
                    }
                    else -> {}
                }
            }
        }
        JsFactory.register("resultCallback", WebNotifyBridge(webNotifyCallback))

        webHandler.invoke(activity, url, false, object : DefaultWebEventListener() {
            override fun onCloseButtonClick() {
                // Closing the page counts as a failure for tracking, but the callback reports it
                // as onCancel.
                super.onCloseButtonClick()
                RealNameTracking.realNameFailed()
                callback?.onCancel()
                PorteH5logUtils.report(
                    module = "bind",
                    function = "bind_web",
                    extraData = mapOf(
                        "bind_type" to "bind_realname",
                        "result" to "cancel"
                    )
                )
            }
        })
    }
}
