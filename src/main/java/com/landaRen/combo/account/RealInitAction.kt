/*
 * Success step of realInit's cloud sub channel check. It marks game init start with
 * ComboLoginManager, then runs channelImpl.realInit wrapped in InitCallbackDelegate, so success
 * passes through its notification check. A redirected index 0 skips both steps.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class RealInitAction(
    private val callback: IAccountModule.IAccountModuleInitCallback
) : () -> Unit {
    override fun invoke() {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x0)) {
                use.invocationDispatch(0x0, this, EmptyArgs.EMPTY)
                return
            }
        }
        ComboLoginManager.gameInitStart()
        channelImpl.realInit(InitCallbackDelegate(callback))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
