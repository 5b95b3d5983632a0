/*
 * Reports the device's ROM family and version strings. It reads system properties by running
 * getprop as a child process, and reads a vendor OS brand through reflection. Each function,
 * including the private getSystemProperty, can first be handed to a patch through m__m; the index
 * passed to isRedirect (0 to 7) selects the function. Only isMiui caches its answer, in
 * miuiChecked and miuiResult; every other call queries the system again. Caught failures become
 * null, false or "unknown" instead of reaching the caller.
 */
package app.util

import android.os.Build
import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object DeviceRomDetector {
    // Set by the hotfix runtime when calls of this class are redirected to a patch.
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Set by the first isMiui call and never reset, so later calls return the cached miuiResult
     * without starting another process.
     */
    private var miuiChecked = false
    private var miuiResult = false
    fun isHuawei(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 0)) {
            return director.invocationDispatch("70af7d81", 0, this, *EmptyArgs.EMPTY) as Boolean
        }
        // Case-sensitive substring match: a manufacturer of "HUAWEI" matches, but "Huawei" does
        // not.
        return Build.MANUFACTURER.contains("HUAWEI")
    }

    fun isMiui(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 1)) {
            return director.invocationDispatch("70af7d81", 1, this, *EmptyArgs.EMPTY) as Boolean
        }
        if (!miuiChecked) {
            val miuiVersionName = "ro.miui.ui.version.name"
            // MIUI is assumed when the property is non-empty; a null or empty value gives false.
            miuiResult = !TextUtils.isEmpty(getSystemProperty(miuiVersionName))
            miuiChecked = true
        }
        return miuiResult
    }

    fun isHarmonyOs(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 2)) {
            return director.invocationDispatch("70af7d81", 2, this, *EmptyArgs.EMPTY) as Boolean
        }
        // Case-insensitive comparison, so "harmony" also matches; a null brand from getOsBrand
        // gives false.
        return try {
            "Harmony".equals(getOsBrand(), ignoreCase = true)
        }
        //ignore
        catch (ignore: Throwable) {
            false
        }
    }

    fun getOsBrand(): String? {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 3)) {
            return director.invocationDispatch("70af7d81", 3, this, *EmptyArgs.EMPTY) as String?
        }
        var ret: String? = null
        try {
            // The class is looked up by name, so on devices without it Class.forName throws, the
            // catch swallows it, and null is returned.
            val cls = Class.forName("com.huawei.system.BuildEx")
            val invoker = cls.getMethod("getOsBrand")
            // The class object is passed as the receiver; for a static method the receiver is
            // ignored.
            val `val` = invoker.invoke(cls)
            if (`val` != null) {
                ret = `val`.toString()
            }
        } catch (ignore: Throwable) {
        }
        return ret
    }

    fun getHwPlatformVersion(): String? {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 4)) {
            return director.invocationDispatch("70af7d81", 4, this, *EmptyArgs.EMPTY) as String?
        }
        return try {
            // Null only when getSystemProperty caught an IOException; the catch here prints any
            // other Exception and also returns null.
            getSystemProperty("hw_sc.build.platform.version")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getEmuiVersion(): String {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 5)) {
            return director.invocationDispatch("70af7d81", 5, this, *EmptyArgs.EMPTY) as String
        }
        return try {
            // A null result from getSystemProperty, or any caught Exception, is reported as
            // "unknown".
            getSystemProperty("ro.build.version.emui")
                ?: let {
                    "unknown"
                }
        } catch (e: Exception) {
            e.printStackTrace()
            "unknown"
        }
    }

    fun getMiuiVersionName(): String {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 6)) {
            return director.invocationDispatch("70af7d81", 6, this, *EmptyArgs.EMPTY) as String
        }
        return try {
            // Same fallback as getEmuiVersion, for the property that isMiui checks.
            getSystemProperty("ro.miui.ui.version.name")
                ?: let {
                    "unknown"
                }
        } catch (e: Exception) {
            e.printStackTrace()
            "unknown"
        }
    }

    @Suppress("SameParameterValue")
    private fun getSystemProperty(propName: String): String? {
        val director = m__m
        if (director != null && director.isRedirect("70af7d81", 7)) {
            return director.invocationDispatch("70af7d81", 7, this, propName) as String?
        }
        val line: String
        var reader: BufferedReader? = null
        var p: Process? = null
        return try {
            // Runs getprop as a separate process and reads only the first line of its standard
            // output, through a 1024-character buffer.
            p = Runtime.getRuntime().exec("getprop $propName")
            reader = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = reader.readLine()
            // Closed here and again in finally; closing an already closed BufferedReader has no
            // effect, so the finally block also covers the failure paths.
            reader.close()
            line
        } catch (e: IOException) {
            // An IOException from exec or from reading yields null.
            null
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                //ignored
            }
            // The child process is destroyed whether reading succeeded or failed.
            p?.destroy()
        }
    }
}
