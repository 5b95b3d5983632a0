/*
 * Keeps one nullable view ID in a process-wide singleton. When runtimeDirector is set and
 * redirects index 0 (read) or 1 (write), the dispatcher handles the access and the backing field
 * is left alone.
 */
package com.landaRen.sdk.platform.module.login.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object BackViewStack {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    var backStackView: String? = null
        get() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                return runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as String?
            }
            return field
        }
        set(viewID) {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                runtimeDirector!!.invocationDispatch(1, this, arrayOf(viewID))
                return
            }
            field = viewID
        }
}
