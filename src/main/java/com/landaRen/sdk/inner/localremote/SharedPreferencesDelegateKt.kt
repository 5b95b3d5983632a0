/*
 * Builds a SharedPreferencesDelegate over the receiver preferences for the given key and default.
 * A set, file-private runtimeDirector can redirect the call through index 0.
 */
package com.landaRen.sdk.inner.localremote

import android.content.SharedPreferences
import com.landaren.hotfix.runtime.patch.RuntimeDirector

private var runtimeDirector: RuntimeDirector? = null

fun <T> SharedPreferences.delegate(key: String, defaultValue: T): SharedPreferencesDelegate<T> {
    if (runtimeDirector?.isRedirect(0) == true) {
        return runtimeDirector!!.invocationDispatch(0, null, arrayOf(this, key, defaultValue)) as SharedPreferencesDelegate<T>
    }
    return SharedPreferencesDelegate(this, key, defaultValue)
}
