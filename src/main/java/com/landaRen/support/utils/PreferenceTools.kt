/*
 * Gives Java code static calls into SPUtils through @JvmStatic, so no Kotlin object instance is
 * needed. Only the string reads and writes can name a preferences file. Both turn null into an
 * empty string, so a stored null and a stored "" read back the same. The boolean, int, remove and
 * contains calls go through SPUtils.getInstance(context) without a file name.
 */
package com.landaRen.support.utils

import android.content.Context
import com.torvinor.support.base.utils.SPUtils

/**
 * Static access to the SDK's shared preferences file, kept by SPUtils.
 */
object PreferenceTools {

    /**
     * Delegates with an empty spName, the same as calling the three-argument form with "".
     */
    @JvmStatic
    fun getString(context: Context, key: String): String = getString(context, "", key)

    /** An empty spName is SPUtils' default file. */
    @JvmStatic
    fun getString(context: Context, spName: String, key: String): String =
        SPUtils.getInstance(context, spName).getString(key, "") ?: ""

    @JvmStatic
    fun saveString(context: Context, key: String, value: String?) = saveString(context, "", key, value)

    /**
     * A null value is saved as "", so a later getString cannot tell it from an empty string.
     */
    @JvmStatic
    fun saveString(context: Context, spName: String, key: String, value: String?) =
        SPUtils.getInstance(context, spName).put(key, value ?: "")

    @JvmStatic
    fun removeString(context: Context, key: String) = SPUtils.getInstance(context).remove(key)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean =
        SPUtils.getInstance(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) = SPUtils.getInstance(context).put(key, value)

    /**
     * As with getBoolean, Java also gets a two-argument form, here defaulting to 0.
     */
    @JvmStatic
    @JvmOverloads
    fun getInt(context: Context, key: String, defaultValue: Int = 0): Int =
        SPUtils.getInstance(context).getInt(key, defaultValue)

    @JvmStatic
    fun saveInt(context: Context, key: String, value: Int) = SPUtils.getInstance(context).put(key, value)

    @JvmStatic
    fun contaisKey(context: Context, key: String): Boolean = SPUtils.getInstance(context).contains(key)
}
