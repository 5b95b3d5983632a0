/*
 * Handles a password-login response. If the body asks for aigis verification, the aigis header
 * goes to a GeeTest check, and a passed check repeats the password login with its result.
 * Otherwise the response is offered to LoginManager.processRisk first. Only if it declines does
 * the body's success flag choose between afterLogin and a failure callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import retrofit2.Response

internal class LoginByPasswordSuccess(
    private val activity: Activity,
    private val username: String,
    private val callback: ILoginCallback?,
    private val password: String
) : (Response<CommonResponse<LoginEntity>>) -> Unit {

    override fun invoke(response: Response<CommonResponse<LoginEntity>>) {
        // A null body counts as no verification needed. It then falls through to the risk and
        // success checks.
        if (response.body()?.isNeedAigis == true) {
            val aigis = response.headers()["x-rpc-aigis"]
            // 需要处理二次验证
            JiyanUtils.loginGeeTest(activity, aigis, object : JiyanUtils.GeeVerifyCallback {
                override fun onSuccess(result: String?) {
                    // The same callback is passed on, so the repeated login reports to the
                    // original caller.
                    LoginManager.loginByPassword(activity, result, username, password, callback)
                }

                override fun onCancel() {
                    callback?.onCancel(ErrorCode.LOGIN_CANCEL_GEE_VERIFY)
                    PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.onFailed(code, msg)
                    PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
                }
            })
        } else {
            // 处理验证码行为
            if (LoginManager.processRisk(
                    activity,
                    LoginType.PWD_LOGIN.type,
                    username,
                    response,
                    { data ->
                        LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, data, callback, username)
                    },
                    { code, msg ->
                        callback?.onFailed(code, msg)
                    },
                    { code -> callback?.onCancel(code) }
                )
            ) {
                // True means processRisk owns the response and answers through the lambdas above.
                // Those lambdas send no failed-login report.
                return
            }
            // 密码登录请求成功
            if (response.body()?.isSuccess == true) {
                LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, response.body()?.data, callback, username)
            } else {
                // The code falls back from the body's retCode to the HTTP status. For example, a
                // 500 with no body gives 500 and the default message.
                callback?.onFailed(
                    response.body()?.retCode ?: response.code(),
                    response.body()?.message ?: "网络异常，请检查网络环境后再试"
                )
                PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
            }
        }
    }
}
