/*
 * Turns any throwable from the LToken account-info request into onFailed with a fixed -1 code,
 * after printing the stack trace.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback

internal class GetUserAccountInfoByLTokenErrorHandler(
    private val callback: ICommonCallback?
) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
        callback?.onFailed(-1, "网络异常，请检查网络环境后再试")
    }

}
