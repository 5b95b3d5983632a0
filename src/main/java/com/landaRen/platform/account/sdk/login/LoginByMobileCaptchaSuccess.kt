/*
 * Processes the HTTP response of the SMS captcha login. A successful body completes the login as
 * SMS_LOGIN. Otherwise LoginManager.processRisk, given the mobile number and the risk listeners,
 * may take over. Only when it returns false is the failure sent to the callback and reported.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import retrofit2.Response

internal class LoginByMobileCaptchaSuccess(
    private val activity: Activity,
    private val callback: ILoginCallback?,
    private val mobile: String
) : (Response<CommonResponse<LoginEntity>>) -> Unit {

    override fun invoke(response: Response<CommonResponse<LoginEntity>>) {
        // A null body is treated as failure.
        if (response.body()?.isSuccess == true) {
            LoginManager.afterLogin(activity, LoginType.SMS_LOGIN, response.body()?.data, callback)
        } else {
            // 处理验证码行为
            if (LoginManager.processRisk(
                    activity,
                    LoginType.SMS_LOGIN.type,
                    mobile,
                    response,
                    LoginByMobileCaptchaRiskSuccess(activity, callback),
                    LoginByMobileCaptchaRiskFailed(callback),
                    LoginByMobileCaptchaRiskCancel(callback)
                )
            ) {
                // Risk handling owns the result from here, so neither onFailed nor the failure
                // report runs.
                return
            }
            // Without a body, the HTTP status code becomes the error code, so a body-less 503
            // yields onFailed(503, default message).
            callback?.onFailed(
                response.body()?.retCode ?: response.code(),
                response.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
            PorteReportUtils.reportLoginFinishFailed(LoginType.SMS_LOGIN.type)
        }
    }
}
