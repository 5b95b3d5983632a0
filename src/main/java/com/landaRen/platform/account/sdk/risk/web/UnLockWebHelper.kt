/*
 * Handles responses flagged as account-locked. It shows a confirmation dialog through the
 * configured dialog handler and, on confirm, opens the unlock web page through the configured web
 * handler. The page reports back through a JS bridge registered as "resultCallback" with notify
 * type "unlock"; closing it with the close button counts as a cancel. A success result is passed
 * to the caller's passedAction, and a cancel from the dialog or the page is passed to
 * cancelAction. No state is kept between calls; each call captures its actions in closures.
 */
package com.landaren.platform.account.sdk.risk.web

import android.app.Activity
import android.net.Uri
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.IUnlockAccountCallback
import com.landaren.platform.account.sdk.constant.AccountLockStage
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.report.PorteUITracking
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.IPorteDialogEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData
import retrofit2.Response

/**
 * 封禁相关处理
 */
internal object UnLockWebHelper {
    /**
     * 解封web封装
     */
    private fun openUnlockAccountWeb(
        activity: Activity,
        callback: IUnlockAccountCallback,
        account: String
    ) {
        val webHandler = PorteCustomUIHelper.getWebHandler()
        // No web handler means no page opens and neither callback method runs, so neither
        // passedAction nor cancelAction is called on this path.
        webHandler ?: return

        val baesURL = PorteInfo.webPlatBaseUrl
        // Both back types decode to resultCallback:unlock, matching the bridge name and the notify
        // type checked below.
        var url =
            "$baesURL?client_type=${PorteInfo.clientType}&game_biz=${PorteInfo.gameBiz}&app_id=${PorteInfo.appId}&app_version=${PorteInfo.appVersion}&succ_back_type=resultCallback%3Aunlock&fail_back_type=resultCallback%3Aunlock#/account/unlock"
        // The account goes into the fragment route's query, encoded. For account "a b" the URL
        // ends #/account/unlock?account=a%20b; an empty account adds nothing.
        url += if (account.isNotEmpty()) "?account=${Uri.encode(account)}" else ""

        // Registered before the page is invoked.
        JsFactory.register(
            "resultCallback",
            WebNotifyBridge(object : IWebNotifyCallback {
                override fun onNotify(data: WebNotifyData) {
                    // Only notify type unlock is handled. Code 0 is success; any other code
                    // reaches the caller as onCancel, since this callback has no failure method.
                    if (data.type == "unlock") {
                        // The bridge is unregistered before the caller is notified.
                        PorteWebViewHelper.unRegisterJSBridge()
                        if (data.code == 0) {
                            PorteH5logUtils.report(
                                module = "login",
                                function = "open_unlock_web",
                                extraData = mapOf("msg" to "unlock account success")
                            )
                            callback.onSuccess()
                        } else {
                            PorteH5logUtils.report(
                                module = "login",
                                function = "open_unlock_web",
                                extraData = mapOf("msg" to "unlock account cancel")
                            )
                            callback.onCancel()
                        }
                        // The page is closed after the caller has been notified.
                        PorteWebViewHelper.webCallClose()
                    }
                }
            })
        )

        webHandler.invoke(
            activity, url, false, object : DefaultWebEventListener() {
                override fun onCloseButtonClick() {
                    super.onCloseButtonClick()
                    PorteH5logUtils.report(
                        module = "login",
                        function = "open_unlock_web",
                        extraData = mapOf("msg" to "close unlock web")
                    )
                    // The close button ends the same way as a non-zero result code.
                    callback.onCancel()
                }
            }
        )
    }

    /**
     * 处理封禁请求
     *
     * @param activity Activity
     * @param response Response<CommonResponse<T>>
     * @param passedAction () -> Unit
     * @param cancelAction () -> Unit
     * @return 返回false表示没有封禁，或者是在拉起web前失败
     */
    fun <T> dealAccountLock(
        activity: Activity,
        response: Response<CommonResponse<T>>,
        account: String,
        passedAction: () -> Unit, cancelAction: () -> Unit
    ): Boolean {
        // Only an explicit false returns early. A null body or null flag makes the comparison
        // false, so the lock is handled. For example, isAccountLock false returns false; true or
        // null goes on.
        if (response.body()?.isAccountLock == false) {
            return false
        }

        // let gives the dialog handler's result, or null when no handler is configured. In that
        // case no dialog is shown and neither action runs.
        val dialogShown = PorteCustomUIHelper.getUnlockAccountDialogHandler()?.let { handler ->
            PorteUITracking.reportAccountLock(
                AccountLockStage.OPEN_ACCOUNT_LOCK_DIALOG.stage
            )
            handler.invoke(
                activity,
                "账号已锁定",
                "当前账号已锁定，需要先解除锁定才能正常登录",
                "取消",
                "去解锁",
                object : IPorteDialogEventListener {
                    override fun onNegativeButtonClick() {
                        PorteH5logUtils.report(
                            module = "login",
                            function = "deal_account_lock",
                            extraData = mapOf("msg" to "cancel account lock")
                        )

                        // The login is reported finished before control goes back through
                        // cancelAction.
                        PorteReportUtils.reportLoginFinish(false)
                        cancelAction.invoke()
                    }

                    override fun onPositiveButtonClick() {
                        PorteH5logUtils.report(
                            module = "login",
                            function = "deal_account_lock",
                            extraData = mapOf("msg" to "open account lock")
                        )

                        PorteUITracking.reportAccountLock(
                            AccountLockStage.CLICK_LOCK_ACCOUNT.stage
                        )
                        // The web result maps onto the caller's actions: success to passedAction
                        // and cancel to cancelAction, with the login finish reported on both.
                        openUnlockAccountWeb(
                            activity,
                            object : IUnlockAccountCallback {
                                override fun onCancel() {
                                    PorteReportUtils.reportLoginFinish(false)
                                    cancelAction.invoke()
                                }

                                override fun onSuccess() {
                                    PorteReportUtils.reportLoginFinish(false)
                                    passedAction.invoke()
                                }
                            },
                            account
                        )
                    }
                }
            )
        }

        // true means the lock was handed to the dialog, and the outcome arrives later through
        // passedAction or cancelAction. false also covers a locked account when no dialog handler
        // is configured.
        return dialogShown != null
    }
}
