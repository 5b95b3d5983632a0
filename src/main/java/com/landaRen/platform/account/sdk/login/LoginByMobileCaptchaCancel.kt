/*
 * Passes the SMS login cancel code unchanged to the optional callback's onCancel.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 手机验证码登录回调 取消监听
 */
internal class LoginByMobileCaptchaCancel(private val callback: ILoginCallback?) : (Int) -> Unit {

    override fun invoke(code: Int) {
        callback?.onCancel(code)
    }
}
