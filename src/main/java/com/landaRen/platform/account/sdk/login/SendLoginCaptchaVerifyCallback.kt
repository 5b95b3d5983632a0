/*
 * Continues sending a login captcha once the verification check passes: its result string,
 * possibly null, goes with area code and mobile to LoginManager.sendLoginCaptcha, while failure
 * and cancel are passed straight to the captcha callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.jiyan.JiyanUtils

class SendLoginCaptchaVerifyCallback(
    val activity: Activity,
    private val areaCode: String,
    private val mobile: String,
    private val callback: ISendCaptchaCallback?
) : JiyanUtils.GeeVerifyCallback {
    override fun onSuccess(result: String?) {
        LoginManager.sendLoginCaptcha(
            activity,
            result,
            areaCode,
            mobile,
            callback
        )
    }

    override fun onFailed(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }

    override fun onCancel() {
        callback?.onCancel()
    }
}
