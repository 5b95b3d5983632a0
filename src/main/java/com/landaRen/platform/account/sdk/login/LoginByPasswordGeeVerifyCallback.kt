/*
 * Receives the result of the Gee verification step started during password login. On success the
 * same username and password are sent again with the verification data. Failure and cancel each
 * end the attempt, notify the callback and record a failed password login finish.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.report.PorteReportUtils

class LoginByPasswordGeeVerifyCallback(
    private val activity: Activity,
    private val username: String,
    private val password: String,
    private val callback: ILoginCallback?
) : JiyanUtils.GeeVerifyCallback {

    override fun onSuccess(data: String?) {
        // The verification result may be null and is passed through unchanged as the extra login
        // argument.
        LoginManager.loginByPassword(activity, data, username, password, callback)
    }

    override fun onFailed(code: Int, message: String) {
        callback?.onFailed(code, message)
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }

    override fun onCancel() {
        // Cancel reports a verification-specific code rather than a code from the verifier.
        callback?.onCancel(ErrorCode.LOGIN_CANCEL_GEE_VERIFY)
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
}
