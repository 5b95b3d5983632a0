package com.landaren.combo.account

import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Created once when this file's class is first loaded; an exception thrown while creating it
 * surfaces on that first access.
 */
@JvmField
val channelImpl: BaseChannelAccountModule = instantiateChannelModule()

// Loads the channel module class named by the "jar_name" runtime extension, or MDKCNModule when none is set.
private fun instantiateChannelModule(): BaseChannelAccountModule {
    return if (runtimeDirector?.isRedirect(0x0) == true) {
        runtimeDirector!!?.invocationDispatch(0x0, null, EmptyArgs.EMPTY) as BaseChannelAccountModule
    } else {
        val jarName = ConfigCenter.runtimeConfig().extensionValue("jar_name")
        if (jarName == null) {
            MDKCNModule
        } else {
            // jar_name must be a fully qualified class name with a public no-argument getInstance
            // returning a BaseChannelAccountModule; otherwise the reflection call or the cast
            // throws.
            val cls = Class.forName(jarName)
            val method = cls.getMethod("getInstance")
            val res = method.invoke(cls) as BaseChannelAccountModule
            res
        }
    }
}

@JvmField
var runtimeDirector: RuntimeDirector? = null
