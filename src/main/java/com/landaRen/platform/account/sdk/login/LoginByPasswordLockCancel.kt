package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 处理账号被锁取消回调
 */
internal class LoginByPasswordLockCancel(
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        // The cancel code is fixed here, unlike the risk cancel, which forwards one.
        callback?.onCancel(-20082)
    }
}
