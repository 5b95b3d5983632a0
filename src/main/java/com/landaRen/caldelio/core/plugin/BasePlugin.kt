/*
 * Base class for plugins that turns plugin events into dispatcher calls. setUp stores the context
 * and dispatcher. Subclasses parse their config type T, and getStartUpTraceInfo reports the plugin
 * once accConfig is set. onReportCommon and onReportSpecial forward events to the dispatcher,
 * passing the plugin itself. Until setUp runs, dispatch is null and both report methods do
 * nothing.
 */
package com.landaren.caldelio.core.plugin

import android.content.Context
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.event.BaseEvent
import com.landaren.caldelio.core.event.IEventDispatch
import com.landaren.caldelio.core.info.ACCBaseConfig
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

abstract class BasePlugin<T : ACCBaseConfig> : IPlugin {
    var context: Context? = null
    private var dispatch: IEventDispatch? = null
    var accConfig: T? = null // T 代表动态下发参数的类型

    override fun setUp(context: Context, dispatch: IEventDispatch) {
        this.context = context
        this.dispatch = dispatch
    }

    /**
     * Default is a no-op; subclasses override it to accept key data.
     */
    open fun setKeyData(key: String?, value: String?) {}

    abstract fun parseInitACCConfigData(data: Any): T?

    open fun parseRefreshACCConfigData(data: Any, area: Caldelio.AREA) {}

    // plugin description for the startup trace; empty until an ACC config is set
    open fun getStartUpTraceInfo(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        if (accConfig != null) {
            // Keying by the id string lets StartUpTrace merge all plugins' maps into one; two
            // plugins with the same id would overwrite each other.
            map[getID().toString()] = mapOf(
                "PluginName" to getNAME(),
                "PluginId" to getID().toString(),
                "PluginVersion" to getVERSION(),
            )
        }

        return map
    }

    fun onReportCommon(event: BaseEvent, isHighPriority: Boolean) {
        dispatch?.run {
            reportCommon(this@BasePlugin, event, isHighPriority)
        }
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun onReportSpecial(event: BaseEvent) {
        // Exceptions thrown by reportSpecial propagate to the caller.
        dispatch?.run {
            reportSpecial(this@BasePlugin, event)
        }
    }
}
