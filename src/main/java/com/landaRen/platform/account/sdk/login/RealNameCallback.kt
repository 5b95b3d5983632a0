/*
 * Adapts a real-name result to the login flow: success runs successAction, and failures go to the
 * login callback unchanged, except for -20041.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 实名结果回调
 */
class RealNameCallback(
    private val successAction: () -> Unit,
    private val loginCallback: ILoginCallback?
) : ICommonCallback {
    override fun onFailed(code: Int, msg: String) {
        // A -20041 failure is reported as a cancel with code -20039.
        if (code == -20041) {
            loginCallback?.onCancel(code = -20039)
        } else {
            loginCallback?.onFailed(code, msg)
        }
    }

    override fun onSuccess() {
        successAction()
    }
}
