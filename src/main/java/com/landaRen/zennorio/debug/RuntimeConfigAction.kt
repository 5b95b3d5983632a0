/*
 * Callable that asks the debug page to download a custom runtime configuration. The path is built
 * from the version passed in, and the page also receives the button the action was created with.
 */
package com.landaren.zennorio.debug

import android.content.Context
import android.widget.Button
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class RuntimeConfigAction(
        private val version: String,
        private val button: Button,
        private val page: MiHoYoDebugPage,
        private val context: Context
) : () -> Unit {
    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-62d0545f", 0)) {
                runtimeDirector.invocationDispatch("-62d0545f", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // The version is appended after a fixed prefix: version "2.1" gives
        // "5.5.5/nap_cn/Android/runtimeConfig_2.1", and an empty version leaves the path ending in
        // "runtimeConfig_".
        page.downloadCustomConfig("5.5.5/nap_cn/Android/runtimeConfig_${version}", button)
    }
}
