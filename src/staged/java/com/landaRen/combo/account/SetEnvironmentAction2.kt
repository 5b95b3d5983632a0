/*
 * Runs the same two steps as SetEnvironmentAction, in the same order. It has its own
 * runtimeDirector, so redirecting one class does not affect the other.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class SetEnvironmentAction2 constructor(
    private val env: Int
) : () -> Unit {
    override fun invoke() {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x0)) {
                use.invocationDispatch(0x0, this, EmptyArgs.EMPTY)
                return
            }
        }
        ComboLoginManager.loadConfigWhenSetEnvironment()
        channelImpl.setEnvironment(env)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
