/*
 * Body identical to SwitchAccountFailAction; the response handler passes it on the branch where
 * the verify reply had no user info.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * @Bean: SwitchAccountNoInfoFailAction
 */
internal class SwitchAccountNoInfoFailAction(
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        callback?.onFailed(
            -20080,
            "登录失败，请稍后再试"
        )
    }
}
