/*
 * Adapts a (code, message) failure from the one-key risk flow straight to the optional callback's
 * onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 一键免密登录回调 失败监听
 */
internal class LoginByFlashFailure(private val callback: ILoginCallback?) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }
}
