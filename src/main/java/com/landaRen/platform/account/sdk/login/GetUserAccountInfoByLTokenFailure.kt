/*
 * Prints the error's stack trace and, when a callback was supplied, reports failure code -1 with a
 * fixed network-error message; the throwable itself is not passed on.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback
import kotlin.Function1

/**
 * 网络异常处理
 */
internal class GetUserAccountInfoByLTokenFailure(
    private val callback: ICommonCallback?
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        callback?.onFailed(-1, "网络异常，请检查网络环境后再试")
    }
}
