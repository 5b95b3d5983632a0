/*
 * Passes a (code, message) failure from the SMS login flow unchanged to the optional callback's
 * onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 手机验证码登录回调 失败监听
 */
internal class LoginByMobileCaptchaFailure(private val callback: ILoginCallback?) :
    (Int, String) -> Unit {

    override fun invoke(i: Int, msg: String) {
        callback?.onFailed(i, msg)
    }
}
