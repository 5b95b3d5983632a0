/*
 * Handles the HTTP response of the one-key login request. A successful body goes to
 * LoginManager.afterLogin as ONEKEY_LOGIN. Otherwise LoginManager.processRisk may take over using
 * the three one-key risk handlers, and only if it declines is the failure sent to the callback and
 * reported through PorteReportUtils.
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
import kotlin.Function1
import retrofit2.Response

internal class LoginByFlashResult(
    private val activity: Activity,
    private val callback: ILoginCallback?
) : Function1<Response<CommonResponse<LoginEntity>>, Unit> {

    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        // Signals the progress listener before branching, so it is told on both the success and
        // the failure path.
        NetworkProgress.listener?.onNetworkStop()
        if (it.body()?.isSuccess == true) {
            LoginManager.afterLogin(activity, LoginType.ONEKEY_LOGIN, it.body()?.data, callback)
        } else {
            if (LoginManager.processRisk(
                    activity, LoginType.ONEKEY_LOGIN.type, "", it,
                    LoginByFlashRiskSuccess(activity, callback),
                    LoginByFlashRiskFailed(callback),
                    LoginByFlashRiskCancel(callback)
                )) {
                // When processRisk returns true, nothing more is reported here; the risk handlers
                // passed above are left to reach the callback.
                return
            }
            // Falls back to the HTTP status when the body or its retCode is null; for example, a
            // 500 with no body reports 500.
            callback?.onFailed(it.body()?.retCode ?: it.code(), it.body()?.message ?: "网络异常，请检查网络环境后再试")
            PorteReportUtils.reportOneKeyLoginError(OneKeyLoginErrCode.PASSPORT.code, "${it.body()?.retCode} ${it.body()?.message}")
        }
    }
}
