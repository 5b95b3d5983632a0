/*
 * Runtime exception holding a constructor message. Reading message first checks the static
 * director for index 0 and returns its dispatched string if redirected, otherwise the stored text.
 */
package com.landaren.combo.net.exception

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class RequestConvertException(
    message: String
) : RuntimeException(message) {

    override val message: String = message
        get() {
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
