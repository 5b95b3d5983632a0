/*
 * Run when the account-unlock flow for a password login is cancelled, it reports the fixed
 * unlock-cancel code to the optional login callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode

internal class PasswordAccountLockCancel(
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        callback?.onCancel(
            ErrorCode.ACCOUNT_UNLOCK_CANCEL
        )
    }
}
