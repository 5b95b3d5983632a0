/*
 * Tolerant conversion helpers that fall back to a default instead of propagating parse errors,
 * plus a lookup of the SDK version declared in the app manifest. The functions are independent and
 * share no state.
 */
package com.torvinor.framework.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

object FrameworkTools {

    /**
     * Kotlin's toBoolean gives true only for "true" in any letter case and false for everything
     * else, so "yes" yields false, not defaultValue. Only null or empty input yields the default.
     */
    fun stringToBoolSafely(value: String?, defaultValue: Boolean): Boolean {
        if (TextUtils.isEmpty(value)) {
            return defaultValue
        }
        try {
            return value!!.toBoolean()
        } catch (e: Exception) {
            ComboLog.w("string to bool error", e)
        }
        return defaultValue
    }

    /**
     * "42" gives 42, while "4.2", "abc" or a value beyond Int range throws NumberFormatException,
     * which is logged and turns into defaultValue.
     */
    fun stringToIntSafely(value: String?, defaultValue: Int): Int {
        if (TextUtils.isEmpty(value)) {
            return defaultValue
        }
        try {
            return value!!.toInt()
        } catch (e: Exception) {
            ComboLog.w("string to int error", e)
        }
        return defaultValue
    }

    private fun getMapIntValueSafety(params: Map<String, Any>?, key: String) : Int {
        params?.get(key)?.toString()?.let {
            return it.toInt()
        }
        return 0
    }

    /**
     * Copies top-level keys only: nested objects and arrays stay as JSONObject and JSONArray, and
     * a JSON null becomes JSONObject.NULL. Malformed text throws in the constructor before any key
     * is copied, so the result is then an empty map.
     */
    fun jsonToMapSafety(params: String?) : Map<String, Any?> {
        val map = HashMap<String, Any?>()
        try {
            val jsonObject = JSONObject(params)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = jsonObject.opt(key)
            }
        } catch (e: JSONException) {
            ComboLog.w("jsonToMapSafety error!", e)
        }
        return map
    }

    /**
     * The default context is read from SDKConfig on each call that omits it. Missing meta-data, a
     * missing COMBO_SDK_VERSION key or an unknown package all give defaultVersion.
     */
    fun getSdkVersion(context: Context = SDKConfig.instance.activity, defaultVersion: String = "1.0.0"): String {
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

            return appInfo.metaData?.getString("COMBO_SDK_VERSION", defaultVersion) ?: defaultVersion
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return defaultVersion
    }

}
