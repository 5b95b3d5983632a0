/*
 * Failure action for flash-login risk handling, passing the code and message straight to onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginByFlashFailureHandler(private val callback: ILoginCallback?) :
    Function2<Int, String, kotlin.Unit> {

    override fun invoke(code: Int, msg: String) {
        // 风控解除失败，直接回调结果
        callback?.onFailed(code, msg)
    }
}
