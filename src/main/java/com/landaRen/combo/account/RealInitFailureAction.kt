/*
 * Init failure step that reports code -999 with a new RuntimeException to the init callback,
 * without touching the channel or ComboLoginManager. A redirected index 0 in runtimeDirector skips
 * it.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class RealInitFailureAction(
    private val callback: IAccountModule.IAccountModuleInitCallback
) : () -> Unit {
    override fun invoke() {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x0)) {
                use.invocationDispatch(0x0, this, EmptyArgs.EMPTY)
                return
            }
        }
        callback.onFailed(-999, RuntimeException(""))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
