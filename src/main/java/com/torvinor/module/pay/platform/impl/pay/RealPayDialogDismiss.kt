/*
 * A shared Runnable singleton that closes the loading state through PayPlatformHandler and logs
 * that the order dialog was dismissed, unless the runtime director takes the call at index 0.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.PayPlatformHandler
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal object RealPayDialogDismiss: Runnable {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun run() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        PayPlatformHandler.closeLoading()
        ComboLog.w("create order dialog dismiss")
    }
}
