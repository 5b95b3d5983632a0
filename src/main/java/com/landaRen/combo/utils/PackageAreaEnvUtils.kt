/*
 * Reads the app's "combo_sdk_area" string resource to find the package area, then maps that area
 * to a default config environment number.
 */
package com.landaren.combo.utils

import android.content.Context

object PackageAreaEnvUtils {
    //sdk渠道包的区服
    const val PACKAGE_AREA_CN = "cn"
    const val PACKAGE_AREA_OS = "os"

    const val DEFAULT_CN_ENV = 0
    const val DEFAULT_OS_ENV = 2

    /**
     * If the resource is missing, getIdentifier returns 0 and getString throws. The exception is
     * caught and the method returns null.
     */
    fun getPackageArea(context: Context): String? {
        try {
            val identifier =
                context.resources.getIdentifier(
                    "combo_sdk_area", "string", context.packageName.toString()
                )
            return context.resources.getString(identifier)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only "cn" maps to DEFAULT_CN_ENV. "os", null and any other value all map to DEFAULT_OS_ENV.
     */
    fun getDefaultConfigEnv(context: Context): Int {
        var env = DEFAULT_CN_ENV
        when (getPackageArea(context)) {
            PACKAGE_AREA_CN -> env = DEFAULT_CN_ENV
            PACKAGE_AREA_OS -> env = DEFAULT_OS_ENV
            else -> env = DEFAULT_OS_ENV
        }
        return env
    }
}
