/*
 * Adapts a common success-or-failure callback to a login callback. Success runs the supplied
 * action. Failure code -20041 becomes a cancel with -20039, and every other failure is forwarded
 * unchanged.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback

class LoginRealNameCallback(
        private val successAction: () -> Unit,
        private val loginCallback: ILoginCallback?
) : ICommonCallback {
    override fun onFailed(code: Int, msg: String) {
        // -20041 按取消实名处理
        if (code == -20041) {
            loginCallback?.onCancel(-20039)
        } else {
            loginCallback?.onFailed(code, msg)
        }
    }

    override fun onSuccess() {
        successAction.invoke()
    }
}
