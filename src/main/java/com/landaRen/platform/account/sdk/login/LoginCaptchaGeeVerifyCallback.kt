/*
 * Returns the JiyanUtils verification outcome to the login captcha flow. On success, the result is
 * passed to LoginManager.sendLoginCaptcha with the original activity, area code and mobile. On
 * failure or cancel, the outcome goes straight to the caller's callback, if one is set.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.jiyan.JiyanUtils

/**
 * 极验验证回调
 */
class LoginCaptchaGeeVerifyCallback(
    private val activity: Activity,
    private val areaCode: String,
    private val mobile: String,
    private val callback: ISendCaptchaCallback?,
) : JiyanUtils.GeeVerifyCallback {
    override fun onSuccess(result: String?) {
        LoginManager.sendLoginCaptcha(activity, result, areaCode, mobile, callback)
    }

    override fun onFailed(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }

    override fun onCancel() {
        callback?.onCancel()
    }
}
