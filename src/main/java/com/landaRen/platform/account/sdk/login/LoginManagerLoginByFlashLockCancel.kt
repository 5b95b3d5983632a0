/*
 * Runs when the user cancels the account-unlock step during flash login, and cancels the login
 * with ErrorCode.ACCOUNT_UNLOCK_CANCEL.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode

internal class LoginManagerLoginByFlashLockCancel(private val callback: ILoginCallback?) : () -> Unit {
    override fun invoke() {
        callback?.onCancel(ErrorCode.ACCOUNT_UNLOCK_CANCEL)
    }
}
