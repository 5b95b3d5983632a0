/*
 * Handles the HTTP response of the SMS-captcha login. A successful body goes to
 * LoginManager.afterLogin as SMS_LOGIN. Otherwise LoginManager.processRisk, given the mobile
 * number and the three captcha risk handlers, may take over. Only when it returns false is the
 * failure sent to the callback and reported.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import kotlin.Function1
import retrofit2.Response

/**
 * 短信验证码登录结果
 */
internal class LoginByMobileCaptchaResult(
        private val activity: Activity,
        private val callback: ILoginCallback?,
        private val mobile: String
) : Function1<Response<CommonResponse<LoginEntity>>, Unit> {

    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        if (it.body()?.isSuccess == true) {
            // 登录成功
            LoginManager.afterLogin(activity, LoginType.SMS_LOGIN, it.body()?.data, callback)
        } else {
            // Unlike the one-key flow, which passes an empty string, this flow passes the mobile
            // number to the risk check.
            if (LoginManager.processRisk(
                    activity,
                    LoginType.SMS_LOGIN.type,
                    mobile,
                    it,
                    LoginByMobileCaptchaRiskSuccess(activity, callback),
                    LoginByMobileCaptchaRiskFailed(callback),
                    LoginByMobileCaptchaRiskCancel(callback)
            )) {
                return
            }
            // 登录失败
            callback?.onFailed(
                    it.body()?.retCode ?: it.code(),
                    it.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
            // The report is made after the callback and only on the failure path that skips the
            // risk check.
            PorteReportUtils.reportLoginFinishFailed(LoginType.SMS_LOGIN.type)
        }
    }
}
