/*
 * Stores and reads OAID, VAID and AAID strings in a private SharedPreferences file. init must run
 * first: until then, reads return empty strings, and writes or clear are dropped with a debug log.
 */
package com.landaren.platform.oaidkit.util

import android.content.Context
import android.content.SharedPreferences

internal object SPUtil {

    private const val OAID_KEY = "oaid_key"
    private const val VAID_KEY = "vaid_key"
    private const val AAID_KEY = "aaid_key"
    /**
     * Null until init. Each init call replaces it with the file for the given context.
     */
    private var sp: SharedPreferences? = null

    fun clear() {
        sp?.let {
            with(it) {
                edit().clear().apply()
            }
        }?: LogUtil.d("sputil is not init")
    }

    fun getAAID(): String {
        // A missing key and a stored null both come back as an empty string, so callers cannot
        // tell them apart.
        return sp?.let { it.getString(AAID_KEY, "") ?: "" }
            ?: "".apply {
                LogUtil.d("sputil is not init")
            }
    }

    fun getOAID(): String {
        return sp?.let { it.getString(OAID_KEY, "") ?: "" }
            ?: "".apply {
                LogUtil.d("sputil is not init")
            }
    }

    fun getVAID(): String {
        return sp?.let { it.getString(VAID_KEY, "") ?: "" }
            ?: "".apply {
                LogUtil.d("sputil is not init")
            }
    }

    fun init(context: Context) {
        sp = context.getSharedPreferences("SDK_OAIDKIT", Context.MODE_PRIVATE)
    }

    fun saveAAID(value: String) {
        // apply writes asynchronously, so a failure to persist is not reported here.
        sp?.let {
            with(it) {
                edit().putString(AAID_KEY, value).apply()
            }
        } ?: LogUtil.d("sputil is not init")
    }

    fun saveOAID(value: String) {
        sp?.let {
            with(it) {
                edit().putString(OAID_KEY, value).apply()
            }
        } ?: LogUtil.d("sputil is not init")
    }

    fun saveVAID(value: String) {
        sp?.let {
            with(it) {
                edit().putString(VAID_KEY, value).apply()
            }
        } ?: LogUtil.d("sputil is not init")
    }
}
