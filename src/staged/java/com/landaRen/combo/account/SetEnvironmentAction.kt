/*
 * Runs ComboLoginManager.loadConfigWhenSetEnvironment first, then hands env to
 * channelImpl.setEnvironment. A redirected index 0 in runtimeDirector skips both steps.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class SetEnvironmentAction constructor(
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
