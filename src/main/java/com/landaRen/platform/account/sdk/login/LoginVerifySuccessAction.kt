/*
 * Completes a login after the real-name step by passing the manager's current account to
 * onSuccess, read at call time rather than captured.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import kotlin.jvm.internal.Lambda

internal class LoginVerifySuccessAction(private val callback: ILoginCallback?) :
    Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
        callback?.onSuccess(PorteAccountManager.getCurrentAccount())
    }
}
