/*
 * Backs a property of type T with a single SharedPreferences key. The getter is chosen by the
 * runtime type of defaultValue, and the setter by the runtime type of the value being written.
 * String, Int, Boolean, Float and Long use the matching native preference calls. Any other type is
 * stored as a JSON string through JsonHelper. Both accessors can be redirected through
 * runtimeDirector.
 */
package com.landaRen.sdk.inner.localremote

import android.content.SharedPreferences
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.JsonHelper
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedPreferencesDelegate<T>(
     val prefs: SharedPreferences,
     val key: String,
     val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    companion object {
        public var runtimeDirector: RuntimeDirector? = null
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector!!.invocationDispatch(0, this, arrayOf(thisRef, property))  as T
        }
        // Reading defaultValue's type, not the stored data's type, picks the branch. For example,
        // a default of "" calls getString(key, ""). For other types the JSON is parsed into
        // defaultValue's class, so defaultValue must be non-null there.
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        return when (defaultValue) {
            is String -> prefs.getString(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            is Long -> prefs.getLong(key, defaultValue)
            else -> JsonHelper.fromJSON(prefs.getString(key, ""), defaultValue!!::class.java)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf(thisRef, property, value))
            return
        }
        with(prefs.edit()) {
            when (value) {
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                else -> putString(key, JsonHelper.toJSONString(value))
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a getValue right after sees the new value.
            apply()
        }
    }
}
