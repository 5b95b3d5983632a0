/*
 * Reports a failed account unlock during password login through the caller's onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import retrofit2.Response

/**
 * 处理账号被锁失败的回调
 */
internal class LoginByPasswordLockFailed(
    private val callback: ILoginCallback?,
    private val result: Response<CommonResponse<LoginEntity>>
) : () -> Unit {
    override fun invoke() {
        // The code is always ErrorCode.ACCOUNT_UNLOCK_FINISH, and the message comes from the login
        // response captured at construction; it falls back to an empty string when the body or its
        // message is null.
        callback?.onFailed(ErrorCode.ACCOUNT_UNLOCK_FINISH, result.body()?.message ?: "")
    }
}
