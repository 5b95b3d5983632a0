/*
 * Handles a failed cookie_token user-info request by printing the stack trace and failing the
 * optional callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback

/**
 * 通过cookie_token换取用户信息 回调失败监听
 */
internal class GetUserAccountInfoByCookieTokenError(private val callback: ICommonCallback?) :
    (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // The code is -1 whatever the Throwable was.
        callback?.onFailed(-1, "网络异常，请检查网络环境后再试")
    }
}
