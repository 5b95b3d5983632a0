/*
 * Turns the SMS-captcha login response into a single outcome for the caller. A successful body
 * goes straight to LoginManager.afterLogin. Otherwise risk control gets the first chance to handle
 * it, then the account-lock check. Only when neither takes over is a failure reported and
 * recorded. Each flow is handed its own success, failure and cancel lambdas, all bound to the same
 * callback.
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

// region 网络请求完成后数据处理
internal class MobileCaptchaResponseHandler(
    private val activity: Activity,
    private val callback: ILoginCallback?,
    private val mobile: String
) : (Response<CommonResponse<LoginEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        // Comparing with true means a null body, or a body whose isSuccess is not true, takes the
        // failure branch.
        if (it.body()?.isSuccess == true) {
            LoginManager.afterLogin(activity,
                LoginType.SMS_LOGIN,
                it.body()?.data, callback)
        } else {
            //处理风控逻辑
            if (LoginManager.processRisk(activity,
                    LoginType.SMS_LOGIN.type, mobile, it,
                    //风控验证成功处理
                    LoginByMobileCaptchaRiskSuccess(activity, callback),
                    //风控恢复到登录界面 登录失败回调
                    MobileCaptchaRiskFailed(callback),
                    //风控验证结果取消处理
                    MobileCaptchaRiskCancel(callback))
            ) {
                // Risk control has taken over the result, so returning stops this handler from
                // also reporting a failure.
                return
            }

            // This is reached only when risk control declined. If the lock helper also declines,
            // the failure below uses retCode or else the HTTP status; for example, a 500 with no
            // body reports 500 with the generic network text.
            if (UnLockWebHelper.dealAccountLock(activity, it, mobile,
                MobileCaptchaAccountLockFailed(callback, it),
                MobileCaptchaAccountLockCancel(callback))){
                return
            }

            //登陆失败处理
            callback?.onFailed(
                it.body()?.retCode ?: it.code(),
                it.body()?.message
                    ?: "网络异常，请检查网络环境后再试"
            )
            //报告登陆失败
            PorteReportUtils.reportLoginFinishFailed(LoginType.SMS_LOGIN.type)
        }
    }
}
// endregion
