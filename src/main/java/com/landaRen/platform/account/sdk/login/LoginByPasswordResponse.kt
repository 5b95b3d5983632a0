/*
 * Interprets the response of the password login request. If the body asks for extra verification,
 * the parameters from a response header go to JiyanUtils with a LoginByPasswordGeeVerify that
 * keeps the credentials for a retry. Otherwise the response passes to LoginManager.processRisk and
 * then UnLockWebHelper.dealAccountLock, and only when neither claims it is it treated as plain
 * success or failure. Unlike the SMS-code handler, success is checked after both handlers, and the
 * username goes to afterLogin.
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

/**
 * ResponseCall回调，处理成功回调
 */
internal class LoginByPasswordResponse(
    private val activity: Activity,
    private val username: String,
    private val callback: ILoginCallback?,
    private val password: String
) : (Response<CommonResponse<LoginEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        // Only an explicit true starts verification, so a null body falls through to the risk,
        // lock and result checks.
        if (it.body()?.isNeedAigis == true) {
            // 需要极验验证，从响应头取出验证参数
            val gtResultStr = it.headers()["x-rpc-aigis"]
            JiyanUtils.loginGeeTest(
                activity,
                gtResultStr,
                LoginByPasswordGeeVerify(
                    activity = activity,
                    username = username,
                    password = password,
                    callback = callback
                )
            )
        } else {
            // 有三种请求结果，第一种接口请求成功，但是需要通过风控验证；第二种是接口请求失败；第三种是账号被锁
            val loginType = LoginType.PWD_LOGIN
            // A true result means risk handling owns the response, and the risk callbacks finish
            // the login.
            if (LoginManager.processRisk(
                    activity,
                    loginType.type,
                    username,
                    it,
                    LoginByPasswordRiskPassed(activity, callback, username),
                    LoginByPasswordRiskFailed(callback),
                    LoginByPasswordRiskCancel(callback)
                )
            ) {
                return
            }

            // The lock handler is tried only after risk handling has declined the response.
            if (UnLockWebHelper.dealAccountLock(
                    activity,
                    it,
                    username,
                    LoginByPasswordLockFailed(callback, it),
                    LoginByPasswordLockCancel(callback)
                )
            ) {
                return
            }

            // This is reached only when neither handler claimed the response.
            if (it.body()?.isSuccess == true) {
                // 登录成功
                LoginManager.afterLogin(activity, loginType, it.body()?.data, callback, username)
            } else {
                // 登录失败
                callback?.onFailed(
                    it.body()?.retCode ?: it.code(),
                    it.body()?.message ?: "网络异常，请检查网络环境后再试"
                )
                // The failed finish is reported only here; the verification and handler paths
                // above leave reporting to their own callbacks.
                PorteReportUtils.reportLoginFinishFailed(loginType.type)
            }
        }
    }
}
