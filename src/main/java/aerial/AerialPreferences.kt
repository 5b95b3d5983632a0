/*
 * Wraps one private SharedPreferences file named from the app id, writing asynchronously via apply
 * and reading with fallbacks to the given defaults.
 */
package aerial

import android.content.Context
import android.content.SharedPreferences

object AerialPreferences {
    private lateinit var sp: SharedPreferences

    fun putInt3(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getInt(key: String, defaultValue: Int) = sp.getInt(key, defaultValue)

    fun putString3(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getString(key: String, defaultValue: String = "") = sp.getString(key, defaultValue) ?: defaultValue

    /**
     * Must run before any put or get, since sp is lateinit and any access before this throws.
     */
    internal fun init(context: Context, appId: String) {
        sp = context.getSharedPreferences("Aerial_$appId", Context.MODE_PRIVATE)
    }
}
