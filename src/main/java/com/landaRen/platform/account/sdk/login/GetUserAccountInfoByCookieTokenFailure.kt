/*
 * Failure handler for a request that prints the throwable's stack trace, then reports code -1 with
 * a fixed network-error message to the callback if one was given.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback
import kotlin.Function1

internal class GetUserAccountInfoByCookieTokenFailure(
        private val callback: ICommonCallback?
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        callback?.onFailed(-1, "网络异常，请检查网络环境后再试")
    }

}
