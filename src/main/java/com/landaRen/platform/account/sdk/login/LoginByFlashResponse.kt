/*
 * Processes the HTTP response of the one-key login. A successful body completes the login through
 * LoginManager.afterLogin. Otherwise LoginManager.processRisk may take over with success, failure
 * and cancel listeners. Only if it returns false is the failure reported to the callback and
 * logged as a PASSPORT one-key error.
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
import retrofit2.Response

/**
 *一键登录回调监听
 */
internal class LoginByFlashResponse(
    private val activity: Activity,
    private val callback: ILoginCallback?,
) : (Response<CommonResponse<LoginEntity>>) -> Unit {

    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        // Runs first so the progress indicator stops on every branch.
        NetworkProgress.listener?.onNetworkStop()
        when {
            // A null body counts as failure, since null == true is false.
            it.body()?.isSuccess == true -> {
                LoginManager.afterLogin(
                    activity, LoginType.ONEKEY_LOGIN, it.body()?.data, callback
                )
            }
            else -> {
                if (LoginManager.processRisk(
                        activity,
                        LoginType.ONEKEY_LOGIN.type,
                        "",
                        it,
                        LoginByFlashSuccess(activity, callback),
                        LoginByFlashFailure(callback),
                        LoginByFlashCancel(callback)
                    )
                ) {
                    // processRisk returned true: the risk flow now owns the outcome through the
                    // three listeners, so no failure is sent here.
                    return
                }
                // Falls back to the HTTP status code, so a body-less 500 response yields
                // onFailed(500, default message).
                callback?.onFailed(
                    it.body()?.retCode ?: it.code(),
                    it.body()?.message ?: "网络异常，请检查网络环境后再试"
                )
                // With a null body this reports the string "null null".
                PorteReportUtils.reportOneKeyLoginError(
                    OneKeyLoginErrCode.PASSPORT.code,
                    "${it.body()?.retCode} ${it.body()?.message}"
                )
            }
        }
    }
}
