/*
 * Reports success with whatever account PorteAccountManager holds as current, so it relies on that
 * account having been set before it runs.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback

/**
 * @Bean: SwitchAccountCurrentAction
 */
internal class SwitchAccountCurrentAction(
    private val callback: ILoginCallback?
) : () -> Unit {
    override fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }
}
