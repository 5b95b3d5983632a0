/*
 * When the user cancels unlocking a locked account during SMS-code login, this passes the fixed
 * code ErrorCode.ACCOUNT_UNLOCK_CANCEL to the caller's onCancel, if a callback was given.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode

/**
 * 处理账号被锁取消回调
 */
internal class LoginByMobileCaptchaLockCancel(
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        callback?.onCancel(ErrorCode.ACCOUNT_UNLOCK_CANCEL)
    }
}
