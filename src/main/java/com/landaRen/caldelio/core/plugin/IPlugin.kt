/*
 * Lifecycle contract for plugins: setUp supplies the context and event dispatcher, the other hooks
 * run the plugin, and three getters identify it.
 */
package com.landaren.caldelio.core.plugin

import android.content.Context
import com.landaren.caldelio.core.event.IEventDispatch

interface IPlugin {
    fun setUp(context: Context, dispatch: IEventDispatch)
    fun init()
    fun start()
    fun stop()
    fun destroy()
    fun getID(): Int
    fun getNAME(): String
    fun getVERSION(): String
}
