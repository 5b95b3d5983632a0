/*
 * Keeps the UI strings read from config_ua.json in a process-wide map, which loadConfig fills on
 * the first call that finds it empty.
 */
package com.torvinor.module.ua

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.io.IOException

import com.landaren.hotfix.runtime.patch.EmptyArgs

object Resources {
    @JvmField
    var m__m: RuntimeDirector? = null
    
    // 从config_ua.json加载的UI资源
    var gameResource: MutableMap<String, String> = mutableMapOf()
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as MutableMap<String, String>
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }
    
    fun loadConfig() {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        try {
            // The file is read only while the map is empty, so calls after a successful load do
            // nothing. A file that yields an empty map is read again on every call.
            if (gameResource == null || gameResource!!.isEmpty()) {
                gameResource = Tools.getConfigMapJson(SDKConfig.instance.activity, "config_ua.json").toMutableMap()
            }
        } catch (e: IOException) {
            ComboLog.d("Fail to load UI resources", e)
        }
    }
}
