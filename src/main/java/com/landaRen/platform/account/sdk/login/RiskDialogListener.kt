/*
 * Handles the two buttons of the risk dialog. Declining ends the login as cancelled with the
 * reset-password cancel code and logs a cancel event marked as coming from the dialog. Confirming
 * opens the find-password web page for the login name. There, a completed reset ends the login
 * through the failure lambda, while closing the page ends it as cancelled and logs the same event
 * marked as coming from the web page.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.ui.IPorteDialogEventListener
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper

/**
 * 风控弹窗的按钮监听，确认时打开找回密码页面
 */
class RiskDialogListener(
    private val cancelAction: ((Int) -> Unit)?,
    private val activity: Activity,
    private val loginName: String,
    private val failedAction: (Int, String) -> Unit,
) : IPorteDialogEventListener {

    override fun onNegativeButtonClick() {
        cancelAction?.invoke(ErrorCode.LOGIN_CANCEL_RESET_PASSWORD)
        PorteReportUtils.reportLoginFinish(false)

        PorteH5logUtils.report(
            "risk",
            "protective_ban",
            hashMapOf(
                "stage" to "cancel",
                "msg" to "cancel in dialog"
            )
        )
    }

    override fun onPositiveButtonClick() {
        PorteWebViewHelper.openFindPasswordWeb(activity, object : ILoginFindPasswordCallback {
            override fun onSuccess(userName: String?) {
                // A completed reset is still reported as a failure, using the reset-password error
                // code with the returned user name as the message; a null name becomes an empty
                // string.
                failedAction.invoke(ErrorCode.TOKEN_STAT_RESET_PASSWORD_ERROR, userName ?: "")
                PorteReportUtils.reportLoginFinish(false)
            }

            override fun onClosed() {
                cancelAction?.invoke(ErrorCode.LOGIN_CANCEL_RESET_PASSWORD)
                PorteReportUtils.reportLoginFinish(false)

                PorteH5logUtils.report(
                    "risk",
                    "protective_ban",
                    hashMapOf(
                        "stage" to "cancel",
                        "msg" to "cancel in web"
                    )
                )
            }
        }, loginName)
    }
}
