/*
 * Turns a logout response into a callback result and a finish report. On success, the stored
 * account may be cleared before the caller is told. An invalid token and any other failure both
 * report failure, and they differ only in their fallback code and message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 登出请求接口响应处理回调
 */
internal class LogoutResponseHandler(
    private val deleteAccount: Boolean,
    private val mid: String,
    private val loginType: Int,
    private val callback: ILogoutCallback?
) : (CommonResponse<Any>) -> Unit {
    override fun invoke(it: CommonResponse<Any>) {
        if (it.isSuccess) {
            // 登出成功后删除存储账号
            if(deleteAccount) {
                // Runs only when deleteAccount is set; mid and loginType select which stored
                // account is cleared.
                PorteAccountManager.clearAccount(mid, loginType, true)
            }

            PorteReportUtils.reportLogoutFinishSucceed()
            callback?.onSuccess()
        } else if (it.isTokenInvalid) {
            // A null retCode falls back to -100 here, not to the LOGIN_RESPONSE_RET_ERROR used in
            // the last branch.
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
