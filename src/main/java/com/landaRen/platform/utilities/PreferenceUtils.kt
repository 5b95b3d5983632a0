/*
 * Reads and writes single values in named SharedPreferences files opened in private mode, and each
 * call looks the file up again. The save methods and removeString use commit, which writes
 * synchronously and returns whether it succeeded. remove and clear use apply, which returns at
 * once and writes in the background.
 */
package com.landaren.platform.utilities

import android.content.Context

object PreferenceUtils {

    fun saveInt(context: Context, spName: String, key: String, value: Int): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
            .putInt(key, value).commit()
    }

    fun saveLong(context: Context, spName: String, key: String, value: Long): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
            .putLong(key, value).commit()
    }

    fun saveString(
        context: Context,
        spName: String,
        key: String,
        value: String,
    ): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
            .putString(key, value).commit()
    }

    fun saveBoolean(
        context: Context,
        spName: String,
        key: String,
        value: Boolean,
    ): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
            .putBoolean(key, value).commit()
    }

    fun getInt(context: Context, spName: String, key: String): Int {
        // A missing key returns -1, so a stored -1 cannot be told apart from absence; use
        // containsKey when that matters.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, -1)
    }

    fun getLong(context: Context, spName: String, key: String): Long {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, -1L)
    }

    fun getString(context: Context, spName: String, key: String): String? {
        // A missing key returns an empty string, not null.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "")
    }

    fun getBoolean(context: Context, spName: String, key: String): Boolean {
        // A missing key returns false.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false)
    }

    fun remove(context: Context, spName: String, key: String) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    fun removeString(context: Context, spName: String, key: String): Boolean {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).commit()
    }

    fun containsKey(context: Context, spName: String, key: String): Boolean {
        // Reports whether the key is present whatever its type or stored value, which separates a
        // missing key from the defaults returned above.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).contains(key)
    }

    fun clear(context: Context, spName: String) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }

}
