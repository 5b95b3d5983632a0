/*
 * Front door to the inner-open config proxy. For each access check it builds an AccessInfo from
 * the activity id, the OS release string and the device model, and it forwards config requests by
 * type. The initial request is sent at most once until setEnv clears the flag, after which the
 * next init requests again. It also turns the current app memory figures into JSON.
 */
package com.landaRen.sdk.inner

import android.os.Build
import com.torvinor.framework.utils.ComboLog
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.impl.proxy.LinkInnerOpenConfigProxy
import com.landaRen.sdk.inner.utils.MemTools
import org.json.JSONObject

object LinkInnerOpenManager {
    // private
    private val linkInnerOpenConfigProxy by lazy {
        LinkInnerOpenConfigProxy()
    }

    var hasRequest: Boolean = false

    fun access(activityId: String): Boolean {
        val appVersion = Build.VERSION.RELEASE.toString()
        val phoneModel = Build.MODEL
        val info = AccessInfo(activityId, phoneModel, appVersion)
        ComboLog.d("InnerOpen access AccessInfo=$info")
        return linkInnerOpenConfigProxy.access(info)
    }

    fun accessOne(activityId: String, type: String): Boolean {
        val appVersion = Build.VERSION.RELEASE.toString()
        val phoneModel = Build.MODEL
        val info = AccessInfo(activityId, phoneModel, appVersion)
        ComboLog.d("InnerOpen access AccessInfo=$info")
        return linkInnerOpenConfigProxy.accessOne(type, info)
    }

    /**
     * Returns a JSON object holding mem_size and heap_size; any exception is printed and the
     * result is an empty string.
     */
    fun getRuntimeMem(): String {
        try {
            val memTools = MemTools
            val memoryInfo = memTools.appMemInfo
            val jObj = JSONObject()
            jObj.put("mem_size", memoryInfo.pss)
            jObj.put("heap_size", memoryInfo.javaHeap)
            return jObj.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun init() {
        if (!hasRequest) {
            linkInnerOpenConfigProxy.request()
            hasRequest = true
        }
    }

    fun requestConfig(type: String) {
        linkInnerOpenConfigProxy.requestConfig(type)
    }

    fun setEnv() {
        hasRequest = false
    }
}
