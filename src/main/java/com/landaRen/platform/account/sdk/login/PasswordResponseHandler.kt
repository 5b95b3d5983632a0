/*
 * Routes the password login response. When the body asks for verification, it starts the geetest
 * challenge with a token read from a response header and stops there, because
 * PasswordGeeVerifyCallback retries the login. Otherwise risk control runs first, then the
 * account-lock check. Only after both decline is isSuccess inspected, so unlike the SMS handler,
 * even a successful body passes through both checks first.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.web.UnLockWebHelper

import retrofit2.Response

// region 密码登录网络数据处理
internal class PasswordResponseHandler(
    private val activity: Activity,
    private val username: String,
    private val callback: ILoginCallback?,
    private val password: String
) : (Response<CommonResponse<LoginEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        // 判别请求结果,以及，是否需要极验验证
        if (it.body()?.isNeedAigis == true) {
            val headers = it.headers()
            // A missing header gives null, which is passed on to loginGeeTest unchanged.
            val aigis = headers["x-rpc-aigis"]
            JiyanUtils.loginGeeTest(activity, aigis,
                PasswordGeeVerifyCallback(activity, username, password, callback)
            )
        } else {
            //处理风控逻辑
            if (LoginManager.processRisk(activity,
                    LoginType.PWD_LOGIN.type, username, it,
                    //风控验证成功处理
                    PasswordSuccessHandler(activity, callback, username),
                    // 风控恢复到登录失败回调
                    PasswordRiskFailed(callback),
                    //风控验证结果取消处理
                    PasswordRiskCancel(callback))
            ) {
                // Risk control has taken over the result, so returning avoids a second report to
                // the caller.
                return
            }

            if (UnLockWebHelper.dealAccountLock(activity, it, username,
                    PasswordAccountLockFailed(callback, it),
                    PasswordAccountLockCancel(callback))){
                // The lock flow now owns the outcome through its failure and cancel lambdas.
                return
            }
            if (it.body()?.isSuccess == true) {
                // Unlike the SMS path, the username is also passed to afterLogin.
                LoginManager.afterLogin(activity,
                    LoginType.PWD_LOGIN,
                    it.body()?.data, callback, username)
            } else {
                // retCode falls back to the HTTP status; for example, a 401 with no body reports
                // 401 with the generic network message.
                callback?.onFailed(
                    it.body()?.retCode ?: it.code(),
                    it.body()?.message
                        ?: "网络异常，请检查网络环境后再试"
                )
                // 报告登陆失败
                PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
            }
        }
    }
}
// endregion
