/*
 * Builds a login lifecycle id from a region prefix, the current time in milliseconds, the device
 * id and a random UUID fragment. It holds the id in a shared mutable field until reset clears it.
 */
package com.landaren.platform.utilities

import java.util.UUID

object LifecycleIdHelper {
    enum class AREA {
        CN, OS
    }

    var loginLifecycleId: String = ""

    // acn/aos+13位时间戳+8位设备id+8位16进制随机码
    private fun generateLifecycleId(area: AREA, deviceId: String): String {
        val prefix = if (area == AREA.CN) "acn" else "aos"
        val timestamp = System.currentTimeMillis()
        val uidMd5_8Bit = deviceId.trim8()
        val randomIdStr_8Bit = UUID.randomUUID().toString().trim8()

        return prefix + timestamp + uidMd5_8Bit + randomIdStr_8Bit
    }

    fun initLoginLifecycleId(area: AREA, deviceId: String) {
        loginLifecycleId = generateLifecycleId(area, deviceId)
    }

    fun reset() {
        loginLifecycleId = ""
    }

    /**
     * Cuts the string to 8 characters or pads it with "0" up to 8 characters.
     */
    internal fun String?.trim8(): String {
        // For example, "abc" becomes "abc00000", "0123456789" becomes "01234567", and null becomes
        // eight zeros, so both appended parts are always 8 characters.
        val str = this ?: return "00000000"
        val length = str.length
        if (length == 8) return str
        return if (length > 8) {
            str.substring(0, 8)
        } else {
            str + "0".repeat(8 - length)
        }
    }
}
