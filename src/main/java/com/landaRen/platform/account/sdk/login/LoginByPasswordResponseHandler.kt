/*
 * Decides what to do with a password login HTTP response, in a fixed order. If the body asks for
 * Gee verification, the verification is started and the handler stops. Next,
 * LoginManager.processRisk gets a chance to take over, and it receives success, failed and cancel
 * handlers for its own outcomes. Only when neither step applies does a successful body finish the
 * login through afterLogin; any other response is reported as a failure.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import retrofit2.Response

internal class LoginByPasswordResponseHandler(
    private val activity: Activity,
    private val username: String,
    private val callback: ILoginCallback?,
    private val password: String
) : (Response<CommonResponse<LoginEntity>>) -> Unit {

    override fun invoke(response: Response<CommonResponse<LoginEntity>>) {

        val body = response.body()

        // 当 data 中需要极验验证码
        if (body != null && body.isNeedAigis) {
            // 响应头中 得到 极验信息
            val geeHeader = response.headers()["x-rpc-aigis"]

            // The verification info comes from the x-rpc-aigis response header and may be null if
            // that header is absent. The verify callback keeps the credentials so that the login
            // can be retried.
            JiyanUtils.loginGeeTest(
                activity,
                geeHeader,
                LoginByPasswordGeeVerifyCallback(activity, username, password, callback)
            )
            // Nothing is reported to the login callback here; the outcome arrives through the
            // verify callback.
            return
        }

        val risk = LoginManager.processRisk(
            activity,
            LoginType.PWD_LOGIN.type,
            username,
            response,
            LoginByPasswordSuccessHandler(activity, callback, username),
            LoginByPasswordFailedHandler(callback),
            LoginByPasswordCancelHandler(callback)
        )
        // A true result means processRisk has taken the response, so this handler must not also
        // finish or fail the login.
        if (risk) {
            return
        }

        if (response.body()?.isSuccess == true) {
            LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, response.body()?.data, callback, username)
        } else {
            // Fallbacks apply when the body is null. For example, an HTTP 502 with no body gives
            // onFailed(502, network message).
            callback?.onFailed(
                response.body()?.retCode ?: response.code(),
                response.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
            PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
        }
    }
}
