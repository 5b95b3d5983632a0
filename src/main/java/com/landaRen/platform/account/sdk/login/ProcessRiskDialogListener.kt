/*
 * Reacts to the protective-ban risk dialog: declining cancels the login with the reset-password
 * cancel code, reports it failed and logs the cancel, while accepting opens the find-password web
 * page.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.ui.IPorteDialogEventListener
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper

class ProcessRiskDialogListener(
    private val cancelAction: ((Int) -> Unit)?,
    private val activity: Activity,
    private val loginName: String,
    private val failedAction: (Int, String) -> Unit
) : IPorteDialogEventListener {
    override fun onNegativeButtonClick() {
        cancelAction?.invoke(ErrorCode.LOGIN_CANCEL_RESET_PASSWORD)
        PorteReportUtils.reportLoginFinish(false)
        PorteH5logUtils.report(
            "risk",
            "protective_ban",
            mapOf(
                "stage" to "cancel",
                "msg" to "cancel in dialog"
            )
        )
    }

    override fun onPositiveButtonClick() {
        // No report is made here; the ProcessRiskFindPasswordCallback built from the same failed
        // and cancel actions settles the login when the page closes or succeeds.
        PorteWebViewHelper.openFindPasswordWeb(
            activity,
            ProcessRiskFindPasswordCallback(failedAction, cancelAction),
            loginName
        )
    }
}
