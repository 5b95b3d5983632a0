/*
 * Ends a failed account switch by sending the fixed code -20080 and a fixed retry message to the
 * optional callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * 登录 - 账号切换流程
 */
internal class LoginSwitchFailure(
    private val callback: ILoginCallback?
) : Function0<Unit> {
    override fun invoke() {
        callback?.onFailed(
            -20080,
            "登录失败，请稍后再试"
        )
    }
}
