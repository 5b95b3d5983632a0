package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * Cancelling the account-lock flow reports cancel code -20082 to the caller.
 */
internal class LoginManagerLoginByFlashLockCancel(private val callback: ILoginCallback?) : () -> Unit {
    override fun invoke() {
        callback?.onCancel(-20082)
    }
}
