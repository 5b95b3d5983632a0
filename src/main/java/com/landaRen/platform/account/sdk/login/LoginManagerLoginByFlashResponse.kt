/*
 * Handles the HTTP response of the one-key (flash) login request. A successful body goes to
 * LoginManager.afterLogin as ONEKEY_LOGIN. Otherwise the response is offered first to risk
 * handling and then to account-lock handling, each set up with the sibling
 * RiskSuccess/RiskFailed/RiskCancel or LockSuccess/LockCancel actions. The login is failed
 * directly and a PASSPORT one-key error reported only when neither handler takes the response.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.OneKeyLoginErrCode
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.web.UnLockWebHelper
import retrofit2.Response

internal class LoginManagerLoginByFlashResponse(
    private val activity: Activity,
    private val callback: ILoginCallback?
) :
    (Response<CommonResponse<LoginEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        // The progress indicator is stopped before any branch runs, so it is cleared whether the
        // login succeeds, fails or is passed to another flow.
        NetworkProgress.listener?.onNetworkStop()
        if (it.body()?.isSuccess == true) {
            LoginManager.afterLogin(
                activity,
                LoginType.ONEKEY_LOGIN, it.body()?.data, callback
            )
        } else {
            // A true result means the risk flow has taken this response, so this method returns at
            // once and leaves the outcome to the actions passed in.
            if (LoginManager.processRisk(
                    activity,
                    LoginType.ONEKEY_LOGIN.type,
                    "",
                    it,
                    passedAction = LoginManagerLoginByFlashRiskSuccess(activity, callback),
                    failedAction = LoginManagerLoginByFlashRiskFailed(callback),
                    cancelAction = LoginManagerLoginByFlashRiskCancel(callback)
                )
            ) {
                return@invoke
            }
            // Likewise, a true result here means the account-lock flow has taken the response, so
            // nothing more happens here.
            if (UnLockWebHelper.dealAccountLock(
                    activity, it, "",
                    passedAction = LoginManagerLoginByFlashLockSuccess(callback, it),
                    cancelAction = LoginManagerLoginByFlashLockCancel(callback)
                )
            ) {
                return@invoke
            }
            // When the body is null or has no retCode, the HTTP status code is used as the failure
            // code.
            callback?.onFailed(
                it.body()?.retCode ?: it.code(),
                it.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
            // The report string joins retCode and message with a space, and either part shows as
            // null when missing.
            PorteReportUtils.reportOneKeyLoginError(
                OneKeyLoginErrCode.PASSPORT.code,
                "${it.body()?.retCode ?: null} ${it.body()?.message}"
            )
        }
    }
}
