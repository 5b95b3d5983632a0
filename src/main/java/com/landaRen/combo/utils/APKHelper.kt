/*
 * Checks whether the installed MYS app meets a minimum version. The minimum comes from the
 * production config, with a built-in constant as the fallback. isMYSSupported reads the installed
 * versionName through the package manager and compares it segment by segment against that minimum.
 * As a side effect, the lookup stores the version in cachedMYSVersion, so getCachedMYSVersion
 * returns a value only after isMYSSupported has run.
 */
package com.landaren.combo.utils

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter

object APKHelper {

    /**
     * Set only when the package lookup succeeds. It stays empty until the first such call and
     * keeps its previous value if a later lookup throws.
     */
    private var cachedMYSVersion: String = ""

    fun getCachedMYSVersion() = cachedMYSVersion

    /**
     * A config entry that is missing or turns into an empty string falls back to
     * MYS_SUPPORT_VERSION.
     */
    fun getMYSSupportVersion(): String {
        return ConfigCenter.prodConfig().config["mys_auth_support_version"]?.toString()
            ?.takeIf {
                !it.isNullOrEmpty()
            } ?: MYS_SUPPORT_VERSION
    }

    fun getMYS_PACKAGE_NAME(): String {
        return MYS_PACKAGE_NAME
    }

    /**
     * An empty installed version means the app is absent or the lookup failed, and gives false.
     * Otherwise the result is installed >= minimum, so "2.50.1" against "2.44" gives true.
     */
    fun isMYSSupported(context: Context): Boolean {
        return getMYSInstalledVersion(context)
            ?.takeIf { it.isNotEmpty() } // 已经安装了米游社
            ?.let { compareVersion(it, getMYSSupportVersion()) >= 0 } ?: false
    }

    /**
     * Compares dot-separated segments numerically, left to right, using only each segment's
     * leading digits. A missing or non-numeric segment counts as 0, so "2.44" equals "2.44.0" and
     * "2.44beta" reads as 2.44. For "2.5" against "2.44", 5 < 44 gives a negative result.
     */
    private fun compareVersion(a: String, b: String): Int {
        val x = a.split('.')
        val y = b.split('.')
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val q = y.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (p != q) return p.compareTo(q)
        }
        return 0
    }

    private fun getMYSInstalledVersion(context: Context): String? {
        return try {
            val version = context
                .packageManager
                .getPackageInfo(MYS_PACKAGE_NAME, 0).versionName ?: ""
            cachedMYSVersion = version
            version
        } catch (e: Exception) {
            LogUtils.w("getMYSVersion", e)
            ""
        }
    }

    private const val MYS_PACKAGE_NAME = "com.landaren.hyperion"
    private const val MYS_SUPPORT_VERSION = "2.44"
}
