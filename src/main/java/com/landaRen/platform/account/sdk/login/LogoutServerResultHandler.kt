/*
 * Handles the server reply to logout. On success it clears the stored account for mid and
 * loginType only when deleteAccount is set, records success and then notifies the caller. On
 * failure it notifies the caller first and then records failure.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class LogoutServerResultHandler(
    private val deleteAccount: Boolean,
    private val mid: String,
    private val loginType: Int,
    private val callback: ILogoutCallback?
) : Function1<CommonResponse<Any?>, Unit> {
    override fun invoke(it: CommonResponse<Any?>) {
        if (it.isSuccess) {
            // if need delete local user data
            if (deleteAccount) {
                PorteAccountManager.clearAccount(mid, loginType, true)
            }
            PorteReportUtils.reportLogoutFinishSucceed()
            callback?.onSuccess()
        } else {
            // An invalid token falls back to -100 and a re-login message; any other failure falls
            // back to LOGIN_RESPONSE_RET_ERROR and the network message.
            if (it.isTokenInvalid) {
                callback?.onFailed(
                    it.retCode ?: -100,
                    it.message ?: "登录态失效，请重新登录"
                )
                PorteReportUtils.reportLogoutFinishFailed()
            } else {
                callback?.onFailed(
                    it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
                PorteReportUtils.reportLogoutFinishFailed()
            }
        }
    }
}
