/*
 * Settles a login paused for a password reset; both outcomes end the login as failed in the
 * report, and closing the page uses the same cancel code as declining the dialog.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

class ProcessRiskFindPasswordCallback(
    private val failedAction: (Int, String) -> Unit,
    private val cancelAction: ((Int) -> Unit)?
) : ILoginFindPasswordCallback {
    override fun onClosed() {
        cancelAction?.invoke(ErrorCode.LOGIN_CANCEL_RESET_PASSWORD)
        PorteReportUtils.reportLoginFinish(false)
        PorteH5logUtils.report(
            "risk",
            "protective_ban",
            mapOf(
                "stage" to "cancel",
                "msg" to "cancel in web"
            )
        )
    }

    override fun onSuccess(message: String?) {
        // 触发完成密码修改 提示登录
        failedAction.invoke(
            ErrorCode.TOKEN_STAT_RESET_PASSWORD_ERROR,
            message ?: ""
        )
        PorteReportUtils.reportLoginFinish(false)
    }
}
