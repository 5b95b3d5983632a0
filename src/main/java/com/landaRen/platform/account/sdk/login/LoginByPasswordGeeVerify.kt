/*
 * Receives the outcome of the verification that LoginByPasswordResponse starts through
 * JiyanUtils.loginGeeTest. Cancel and failure both end the login and report a failed finish.
 * Success sends the password login again with the returned captcha, which is why the credentials
 * are held here.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 处理极验验证的回调
 */
internal class LoginByPasswordGeeVerify(
    private val activity: Activity,
    private val username: String,
    private val password: String,
    private val callback: ILoginCallback?
) : JiyanUtils.GeeVerifyCallback {
    override fun onCancel() {
        // A cancel is mapped to the fixed code ErrorCode.LOGIN_CANCEL_GEE_VERIFY, yet it is still
        // reported as a failed password login.
        callback?.onCancel(ErrorCode.LOGIN_CANCEL_GEE_VERIFY)
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }

    override fun onFailed(code: Int, msg: String) {
        // 失败回调
        callback?.onFailed(code, msg)
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }

    /**
     * No finish is reported here, because the login is retried rather than ended; a null captcha
     * is passed on as it is.
     */
    override fun onSuccess(captcha: String?) {
        // 验证成功，对账户密码再次请求登录接口，传入captcha
        LoginManager.loginByPassword(
            activity,
            captcha,
            username,
            password,
            callback
        )
    }
}
