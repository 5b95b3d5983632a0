/*
 * Keeps each registered module's callback under its module name and forwards string results to it
 * by that name.
 */
package com.torvinor.framework.base

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ModuleCallbackManager {
    @JvmField
    val otherModuleCallbacks = hashMapOf<String, ModuleCallback?>()

    fun register(modules: Map<String, BaseModule>?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(modules))
            return
        }
        // Callbacks are copied at call time, so a module's later moduleCallback change is not seen
        // until register runs again. A null map does nothing, and a repeated name overwrites the
        // earlier entry.
        modules?.forEach {
            ComboLog.d(it.key)
            otherModuleCallbacks[it.key] = it.value.moduleCallback
        }
    }

    fun callback(moduleName: String?, result: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(moduleName, result))
            return
        }
        // Unknown or null names and null stored callbacks are silently ignored.
        otherModuleCallbacks[moduleName]?.onResult(result)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
