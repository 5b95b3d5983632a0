/*
 * Wraps a logout callback so each outcome is first reported as a finished logout, succeeded or
 * failed, and then forwarded; a null inner callback still gets the report.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 登出流程一个Wrapper，为了监听登出流程结果
 */
class LogoutCallbackWrapper(private val callback: ILogoutCallback?) : ILogoutCallback {

    override fun onFailed(code: Int, msg: String) {
        PorteReportUtils.reportLogoutFinishFailed()
        callback?.onFailed(code, msg)
    }

    override fun onSuccess() {
        PorteReportUtils.reportLogoutFinishSucceed()
        callback?.onSuccess()
    }
}
