/*
 * Maps the outcome of the risk password reset page onto the pending login's failure and cancel
 * actions. In either case, it reports that the login finished without success.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * 风控找回密码页面回调
 */
class RiskFindPasswordCallback(
    private val failedAction: (code: Int, msg: String) -> Unit,
    private val cancelAction: ((code: Int) -> Unit)?
) : ILoginFindPasswordCallback {
    override fun onSuccess(message: String?) {
        // Even a completed reset fails the pending login, passing the page's message or an empty
        // string.
        failedAction.invoke(ErrorCode.TOKEN_STAT_RESET_PASSWORD_ERROR, message ?: "")
        PorteReportUtils.reportLoginFinish(false)
    }

    override fun onClosed() {
        cancelAction?.invoke(ErrorCode.LOGIN_CANCEL_RESET_PASSWORD)
        PorteReportUtils.reportLoginFinish(false)
        // Closing the page also logs a cancel stage for the risk report.
        PorteH5logUtils.report(
            "risk",
            "protective_ban",
            mapOf(
                "stage" to "cancel",
                "msg" to "cancel in web"
            )
        )
    }
}
