/*
 * Decides whether a feature key is switched on for this device. isGray needs the key in
 * DrmManager.config, rejects the device if any blackList entry matches ClientData, and otherwise
 * accepts it if some whiteList entry matches. A "thousandRate" field admits devices by a number in
 * 0..999 derived from deviceId.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import kotlin.math.absoluteValue

internal class LogicProcessor {
    @JvmField
    val divider = 195047L

    // Convert deviceId string to number
    private fun convertDeviceIdToInt(): Int {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            }
        }
        // Treats each char as a base-256 digit and reduces modulo divider after every step, so
        // result stays below divider and the multiply by 256 fits in Int; "AB" gives 65, then
        // 65*256+66 = 16706, so the factor is 706. If an exception is thrown, the value built so
        // far is returned.
        var result = 0
        try {
            val deviceId = DrmManager.clientData["deviceId"]
            deviceId.forEach {
                result = result * 256 + it.code
                result = (result % divider).toInt()
            }
        } catch (e: Throwable) {
            ComboLog.e("convertDeviceIdToInt ex")
        }
        ComboLog.i("DrmManager:factor = ${(result % 1000).absoluteValue}")
        return result
    }

    private fun onBlackList(key: String): Boolean {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, arrayOf(key)) as Boolean
            }
        }
        // The config value for key must be a map; an entry is a hit only when every field equals
        // the ClientData value of the same name, so an empty entry matches every device.
        val controlMap = DrmManager.config[key] as Map<*, *>
        val blist = controlMap["blackList"] as List<*>?
        blist?.forEach {
            if (it is Map<*, *>) {
                var blackHit = true
                it.keys.forEach { key ->
                    if (blackHit && DrmManager.clientData[key as String] == it[key]) {
                        // match blackList
                    } else {
                        blackHit = false
                    }
                }

                if (blackHit) {
                    ComboLog.i("DrmManager:Device onBlackList")
                    return true
                }
            }
        }

        return false
    }

    private fun onWhiteList(key: String): Boolean {
        runtimeDirector?.let {
            if (it.isRedirect(3)) {
                return it.invocationDispatch(3, this, arrayOf(key)) as Boolean
            }
        }
        val controlMap = DrmManager.config[key] as Map<*, *>
        val wlist = controlMap["whiteList"] as List<*>?
        wlist?.forEach {
            if (it is Map<*, *>) {
                var whiteHit = true
                it.keys.forEach { k ->
                    if ("thousandRate" == k) {
                        // A device passes when the rate exceeds its factor: with factor 706, 100.0
                        // fails and 800.0 passes; the factor is recomputed for each such field.
                        if (whiteHit && it[k] as Double > (convertDeviceIdToInt() % 1000).absoluteValue) {
                            // match thousandRate
                        } else {
                            whiteHit = false
                        }
                    } else if (whiteHit && DrmManager.clientData[k as String] == it[k]) {
                        // match whiteList
                    } else {
                        whiteHit = false
                    }
                }

                if (whiteHit) {
                    return true
                }
            }
        }

        return false
    }

    fun isGray(key: String): Boolean {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, arrayOf(key)) as Boolean
            }
        }
        if (!DrmManager.config.containsKey(key)) {
            // key not in remote config, not gray
            return false
        }

        if (onBlackList(key)) {
            return false
        }

        return onWhiteList(key)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
