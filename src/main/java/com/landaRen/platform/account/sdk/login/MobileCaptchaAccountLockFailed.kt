/*
 * Passed to the account-lock helper for an SMS-captcha login, it holds the login response so that
 * when it is invoked it can report the unlock-finish code along with the server's message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse

import retrofit2.Response

internal class MobileCaptchaAccountLockFailed(
    private val callback: ILoginCallback?,
    private val it: Response<CommonResponse<LoginEntity>>
) : () -> Unit {
    override fun invoke() {
        // A missing body or message gives an empty string, so the callback never receives a null
        // message here.
        callback?.onFailed(
            ErrorCode.ACCOUNT_UNLOCK_FINISH,
            it.body()?.message ?: ""
        )
    }
}
