/*
 * Reports success to the optional callback with the account PorteAccountManager holds as current
 * when invoked, not one captured earlier.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback

internal class LoginSwitchNotifyCurrent(
    private val callback: ILoginCallback?
) : Function0<Unit> {

    override operator fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }
}
