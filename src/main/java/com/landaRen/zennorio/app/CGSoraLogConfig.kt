/*
 * Supplies the log configuration used when no log printers exist yet: enable() follows
 * BuildConfig.enableDebugPanel unless the companion's runtimeDirector reports a redirect for key
 * "-52f6725" index 0, whose dispatched Boolean then wins.
 */
package com.landaren.zennorio.app

import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.LogConfig
import com.landaren.zennorio.BuildConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CGSoraLogConfig : LogConfig() {

    override fun enable(): Boolean {
        val dr = CGSoraLogConfig.runtimeDirector
        return if (dr != null && dr.isRedirect("-52f6725", 0)) dr.invocationDispatch("-52f6725", 0, this, *EmptyArgs.EMPTY) as Boolean else BuildConfig.enableDebugPanel
    }

    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
