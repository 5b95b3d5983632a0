/*
 * Adapts the risk-verification callback to three caller-supplied lambdas. A pass forwards the
 * login entity. Failure and cancel forward their outcome and also report the login as finished
 * unsuccessfully. With no cancel lambda, cancel only sends that report.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.ICheckRiskVerifiedCallback

/**
 * 风控校验结果回调
 */
class RiskCheckCallback(
    private val passedAction: (LoginEntity) -> Unit,
    private val failedAction: (Int, String) -> Unit,
    private val cancelAction: ((Int) -> Unit)?,
) : ICheckRiskVerifiedCallback {
    override fun onSuccess(entity: LoginEntity) {
        passedAction(entity)
    }

    override fun onFailed(code: Int, msg: String) {
        failedAction(code, msg)
        PorteReportUtils.reportLoginFinish(false)
    }

    override fun onCancel() {
        cancelAction?.invoke(ErrorCode.LOGIN_CANCEL_RISK_VERIFY)
        PorteReportUtils.reportLoginFinish(false)
    }
}
