/*
 * Handles a failed ltoken user-info request: prints the stack trace, then fails the optional
 * callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback

/**
 * 通过ltoken换取用户信息 回调失败监听
 */
internal class GetUserAccountInfoByLTokenError(private val callback: ICommonCallback?) :
    (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // The code is -1 for every Throwable.
        callback?.onFailed(-1, "网络异常，请检查网络环境后再试")
    }
}
