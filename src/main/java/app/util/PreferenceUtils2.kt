/*
 * Every call goes through prefs, which picks the default preferences when no file name is given
 * and a private named file otherwise. Only the String methods take a name, so ints and booleans
 * always use the default file. Writes use apply, so they are saved in the background.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads and writes the app's default preferences, or the named file where a name is given.
 */
object PreferenceUtils2 {

    /**
     * A null spName and an empty spName both select the default preferences.
     */
    private fun prefs(context: Context, spName: String? = null): SharedPreferences =
        if (spName.isNullOrEmpty()) PreferenceManager.getDefaultSharedPreferences(context)
        else context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    /**
     * An absent key gives -1 unless the caller passes another default.
     */
    fun getInt(context: Context, key: String, defaultValue: Int = -1): Int = prefs(context).getInt(key, defaultValue)

    fun getIntWithDefault(context: Context, key: String, defaultValue: Int): Int = getInt(context, key, defaultValue)

    fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

    fun putBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()

    fun getString(context: Context, key: String): String = getString(context, null, key)

    /**
     * A missing key reads as the empty string, never null.
     */
    fun getString(context: Context, spName: String?, key: String): String = prefs(context, spName).getString(key, "") ?: ""

    fun putString(context: Context, key: String, value: String?) = putString(context, null, key, value)

    fun putString(context: Context, spName: String?, key: String, value: String?) =
        prefs(context, spName).edit().putString(key, value).apply()

    /**
     * Ints and booleans keep their type, and anything else is stored as its toString text. A null
     * value passes null to putString, which SharedPreferences treats as removing the key. For
     * example, putValue(ctx, "k", 3L) stores the string "3".
     */
    fun putValue(context: Context, key: String, value: Any?) = when (value) {
        is Int -> putInt(context, key, value)
        is Boolean -> putBoolean(context, key, value)
        else -> putString(context, key, value?.toString())
    }
}
