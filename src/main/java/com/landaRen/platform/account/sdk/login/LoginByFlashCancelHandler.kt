/*
 * Cancel action for flash-login risk handling, forwarding the given code to onCancel unchanged.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginByFlashCancelHandler(
    private val callback: ILoginCallback?
) : Function1<Int, kotlin.Unit> {

    override fun invoke(it: Int) {
        // 风控解除中取消登录流程
        callback?.onCancel(it)
    }
}
