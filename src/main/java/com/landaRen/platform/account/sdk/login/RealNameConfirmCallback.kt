/*
 * Failures go straight to the wrapped callback without running the action. On success the action
 * runs first, so whatever it sets is already in place when the wrapped callback hears of it.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback

/**
 * @Bean: RealNameConfirmCallback
 * @Description: 实名提交结果回调，成功时先执行 successAction 再通知 callback
 */
class RealNameConfirmCallback(
    private val successAction: () -> Unit,
    private val callback: ICommonCallback?
) : ICommonCallback {
    override fun onFailed(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }

    override fun onSuccess() {
        successAction.invoke()
        callback?.onSuccess()
    }

}
