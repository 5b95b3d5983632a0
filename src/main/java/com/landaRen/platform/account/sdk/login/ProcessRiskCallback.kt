/*
 * Adapts risk-verification results to the caller's lambdas: success forwards the login entity with
 * no report, while failure and cancel each end the login as failed in the report.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.ICheckRiskVerifiedCallback

class ProcessRiskCallback(
    private val passedAction: (LoginEntity) -> Unit,
    private val failedAction: (Int, String) -> Unit,
    private val cancelAction: ((Int) -> Unit)?
) : ICheckRiskVerifiedCallback {
    override fun onSuccess(entity: LoginEntity) {
        passedAction.invoke(entity)
    }

    override fun onFailed(code: Int, msg: String) {
        failedAction.invoke(code, msg)
        PorteReportUtils.reportLoginFinish(false)
    }

    override fun onCancel() {
        // A null cancelAction skips the callback, but the failed finish is still reported.
        cancelAction?.invoke(ErrorCode.LOGIN_CANCEL_RISK_VERIFY)
        PorteReportUtils.reportLoginFinish(false)
    }
}
