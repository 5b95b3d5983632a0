/*
 * Handles the HTTP response of the flash (one-key) login request. A successful body is finished
 * through LoginManager.afterLogin. Otherwise the response goes first to risk handling and then to
 * account-lock handling, and a plain failure is reported only if neither takes it. Each of those
 * checks gets its own small handler objects, so their later outcomes reach the same callback.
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

/** 结果回调. */
internal class LoginByFlashResponseHandler(
    private val activity: Activity,
    private val callback: ILoginCallback?
) : Function1<Response<CommonResponse<LoginEntity>>, kotlin.Unit> {

    override fun invoke(it: Response<CommonResponse<LoginEntity>>) {
        // Progress stops before any branching, so it ends on every path.
        NetworkProgress.listener?.onNetworkStop()
        // Comparing with true makes a null body count as failure.
        if (it.body()?.isSuccess == true) {
            LoginManager.afterLogin(activity, LoginType.ONEKEY_LOGIN, it.body()?.data, callback)
        } else {
            // 检测并处理账号风控
            if (LoginManager.processRisk(
                    activity,
                    LoginType.ONEKEY_LOGIN.type,
                    "",
                    it,
                    LoginByFlashEntityHandler(activity, callback),
                    LoginByFlashFailureHandler(callback),
                    LoginByFlashCancelHandler(callback)
                )
            ) {
                // A true result means risk handling has taken over, so the lock check and failure
                // report below are skipped.
                return
            }

            // 检测并处理账号封禁锁定
            if (UnLockWebHelper.dealAccountLock(
                    activity,
                    it,
                    "",
                    LoginByFlashAccountLockFailHandler(callback, it),
                    LoginByFlashAccountLockCancelHandler(callback)
                )
            ) {
                // Same rule for account locks: once dealAccountLock accepts the response, nothing
                // more is reported here.
                return
            }

            // With no retCode the HTTP status is used: under Retrofit a 500 response has a null
            // body, so the code passed is 500 and the message falls back to the network-error
            // text.
            callback?.onFailed(
                it.body()?.retCode ?: it.code(),
                it.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
            // The template interpolates nullable values, so a missing body is reported as "null
            // null".
            PorteReportUtils.reportOneKeyLoginError(
                OneKeyLoginErrCode.PASSPORT.code,
                "${it.body()?.retCode} ${it.body()?.message}"
            )
        }

    }
}
