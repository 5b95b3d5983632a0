/*
 * Wraps a real-name confirmation callback. On success it runs the login's success action before
 * notifying the inner callback; failures pass straight through without running the action.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback

class LoginRealNameConfirmCallback(
    private val successAction: () -> Unit,
    private val callback: ICommonCallback?
) : ICommonCallback {
    override fun onFailed(code: Int, message: String) {
        callback?.onFailed(code, message)
    }

    override fun onSuccess() {
        successAction()
        callback?.onSuccess()
    }
}
