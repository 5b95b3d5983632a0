/*
 * Cancel action that the flash-login response handler passes to account-lock handling; it reports
 * the fixed ACCOUNT_UNLOCK_CANCEL code.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode

internal class LoginByFlashAccountLockCancelHandler(private val callback: ILoginCallback?) : Function0<Unit> {

    override fun invoke() {
        callback?.onCancel(ErrorCode.ACCOUNT_UNLOCK_CANCEL)
    }
}
