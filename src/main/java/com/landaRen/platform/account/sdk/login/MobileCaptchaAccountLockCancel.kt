package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class MobileCaptchaAccountLockCancel(
    private val callback: ILoginCallback?
) : () -> Unit {
    /**
     * Cancelling the account-lock step always reports the fixed code -20082.
     */
    override fun invoke() {
        callback?.onCancel(
            -20082
        )
    }
}
