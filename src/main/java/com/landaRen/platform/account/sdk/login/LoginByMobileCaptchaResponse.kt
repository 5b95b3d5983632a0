/*
 * Interprets the response of the SMS-code login request. A body marked successful goes straight to
 * LoginManager.afterLogin. Otherwise the response is offered first to LoginManager.processRisk and
 * then to UnLockWebHelper.dealAccountLock, each given callback objects that finish the flow later.
 * The failure is reported here only when neither of them claims the response.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.web.UnLockWebHelper
import retrofit2.Response

/**
 * 登录接口响应回调
 */
internal class LoginByMobileCaptchaResponse(
    private val activity: Activity,
    private val callback: ILoginCallback?,
    private val mobile: String
) : (Response<CommonResponse<LoginEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        val loginType = LoginType.SMS_LOGIN
        // Only an explicit true counts as success, so a null body takes the failure branch; with
        // Retrofit this happens, for example, for a non-2xx reply.
        if (it.body()?.isSuccess == true) {
            // 接口请求成功
            LoginManager.afterLogin(activity, loginType, it.body()?.data, callback)
        } else {
            // 有三种情况，第一种是接口请求成功，但是需要通过风控验证；第二种是登录接口失败；第三种是账号被锁定
            if (LoginManager.processRisk(
                    activity,
                    loginType.type,
                    mobile,
                    it,
                    LoginByMobileCaptchaRiskSuccess(activity, callback),
                    LoginByMobileCaptchaRiskFailed(callback),
                    LoginByMobileCaptchaRiskCancel(callback)
                )
            ) {
                // processRisk returned true, so it has taken the response and its risk callbacks
                // carry the outcome; returning here keeps the failure below from being reported as
                // well.
                return
            }

            if (UnLockWebHelper.dealAccountLock(
                    activity,
                    it,
                    mobile,
                    LoginByMobileCaptchaLockFailed(callback, it),
                    LoginByMobileCaptchaLockCancel(callback)
                )
            ) {
                // The lock handler has claimed the response, and the lock callbacks built above
                // finish the flow instead.
                return
            }
            // The server's retCode and message are preferred; with no body, the HTTP status and a
            // generic network text are used, so a 500 reply without a body yields 500 and that
            // text.
            callback?.onFailed(
                it.body()?.retCode ?: it.code(),
                it.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
            // The failed finish is reported only on this path, because both early returns above
            // skip it.
            PorteReportUtils.reportLoginFinishFailed(loginType.type)
        }
    }
}
