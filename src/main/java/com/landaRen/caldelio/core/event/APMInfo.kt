/*
 * Builds the SDK and plugin identity map that BaseEvent places under its APMInfo key. Each call
 * reads the SDK version from Caldelio and the version, name and id from the given plugin, so the
 * values are current at the time of the call.
 */
package com.landaren.caldelio.core.event

import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.plugin.IPlugin

class APMInfo (
    private val plugin: IPlugin
){

    fun getApmInfo(): Map<String , Any> {
        return mapOf(

            KEY_SDK_VERSION to Caldelio.sdkVersion,
            KEY_PLUGIN_VERSION to plugin.getVERSION(),
            KEY_PLUGIN_NAME to plugin.getNAME(),
            KEY_PLUGIN_ID to plugin.getID()

        )
    }


    /**
     * These keys name the entries of the map that getApmInfo returns.
     */
    companion object{

        const val KEY_SDK_VERSION = "SDKVersion"
        const val KEY_PLUGIN_VERSION = "PluginVersion"
        const val KEY_PLUGIN_NAME = "PluginName"
        const val KEY_PLUGIN_ID = "PluginId"

    }


}
