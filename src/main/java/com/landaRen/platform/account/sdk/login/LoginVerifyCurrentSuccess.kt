/*
 * Reports success with whatever account PorteAccountManager holds as current when it runs, once
 * real-name verification finishes.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginVerifyCurrentSuccess(
    private val callback: ILoginCallback?
) : Function0<Unit> {

    override operator fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }
}
