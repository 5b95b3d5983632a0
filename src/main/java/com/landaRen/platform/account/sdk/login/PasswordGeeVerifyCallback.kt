/*
 * Receives the outcome of the geetest challenge shown during a password login. Cancel and failure
 * both end the attempt: the caller is told and a failed password login is recorded. Success
 * retries the password login with the returned token, which is why the username and password are
 * kept here until then.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.report.PorteReportUtils

// region 密码登录极验验证回调
class PasswordGeeVerifyCallback(
    private val activity: Activity,
    private val username: String,
    private val password: String,
    private val callback: ILoginCallback?
) : JiyanUtils.GeeVerifyCallback {
    // region 验证码弹窗关闭回调
    override fun onCancel() {
        // 验证码被取消
        callback?.onCancel(ErrorCode.LOGIN_CANCEL_GEE_VERIFY)
        // 报告登陆失败
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
    // endregion

    // region 验证码异常回调
    override fun onFailed(code: Int, msg: String) {
        // The verifier's own code and message go to the caller unchanged.
        callback?.onFailed(code, msg)
        // 报告登陆失败
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
    // endregion

    // region 验证码验证成功回调
    override fun onSuccess(aigis: String?) {
        // Only this path retries the login. A null token is handed to loginByPassword as is.
        LoginManager.loginByPassword(activity, aigis, username, password, callback)
    }
    // endregion
}
// endregion
