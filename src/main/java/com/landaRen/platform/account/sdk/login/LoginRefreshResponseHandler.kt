/*
 * Applies a successful user-info refresh to the logged-in account, but only when the refreshed mid
 * equals the logged-in mid. A mismatch, or a missing mid on either side, raises an alarm and fails
 * with -20003 without touching the stored account. Otherwise the account is updated, saved and
 * returned to the callback. A failed response reports its retCode and message, with fallbacks.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.VerifyUserInfoEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * 刷新登录的请求结果处理逻辑
 */
class LoginRefreshResponseHandler(
    private val callback: ILoginCallback?
) : Function1<CommonResponse<VerifyUserInfoEntity>, Unit> {
    override fun invoke(it: CommonResponse<VerifyUserInfoEntity>) {
        if (it.isSuccess) {
            val newMid = it.data?.userInfoEntity?.mid
            val loggedAccount = PorteAccountManager.getLoggedAccount()
            val originMid = loggedAccount?.mid
            // 用户刷新不到，或者刷新出来的用户与调用方预期的用户不一致
            if (newMid.isNullOrEmpty() || originMid.isNullOrEmpty() || newMid != originMid) {
                PorteH5logUtils.alarm(
                    "porte",
                    "login_refresh",
                    -1,
                    "internal error, mid[${newMid}]-[${originMid}]"
                )

                callback?.onFailed(-20003, "")
                return
            }

            // These !! rely on the mid check above: a non-empty originMid means loggedAccount
            // exists, and a non-empty newMid means data exists.
            loggedAccount!!.update(
                it.data!!.needRealPerson,
                userInfoEntity = it.data!!.userInfoEntity
            )
            PorteAccountManager.saveAccount(loggedAccount)
            callback?.onSuccess(loggedAccount)
        } else {
            callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
