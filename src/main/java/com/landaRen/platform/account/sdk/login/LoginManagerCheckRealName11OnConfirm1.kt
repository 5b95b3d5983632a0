/*
 * Fans one real-name result out to two optional callbacks, the UI's callback first and
 * realNameCallback second. On failure both get the same code and message; a null callback is
 * skipped.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ICommonCallback

internal class LoginManagerCheckRealName11OnConfirm1(
    private val callback: ICommonCallback?,
    private val realNameCallback: ICheckRealNameCallback?
) : ICommonCallback {

    override fun onFailed(code: Int, msg: String) {
        callback?.onFailed(code, msg)
        realNameCallback?.onFailed(code, msg)
    }

    override fun onSuccess() {
        callback?.onSuccess()
        realNameCallback?.onSuccess()
    }
}
