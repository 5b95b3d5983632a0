/*
 * A no-argument callable that starts an upgrade check for the context captured at construction. If
 * m__m redirects index 0 of this id, only the instance is forwarded and no check starts here.
 */
package com.landaren.zennorio.debug

import android.content.Context
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.upgrade.UpgradeManager

class ContextDispatchAction(private val context: Context) : () -> Unit {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e879", 0)) {
                runtimeDirector.invocationDispatch("-533e879", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Passes null and true as the second and third arguments on every call.
        UpgradeManager.startUpgradeCheck(context, null, true)
    }
}
