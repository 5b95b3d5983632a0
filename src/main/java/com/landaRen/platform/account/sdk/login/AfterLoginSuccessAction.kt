/*
 * On login success, hands the manager's current account to the optional callback and then reports
 * login completion; the report is sent even when no callback is given.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 登录成功后操作
 */
internal class AfterLoginSuccessAction(
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())

        // 上报登录完成
        PorteReportUtils.reportLoginFinish(true)
    }

}
