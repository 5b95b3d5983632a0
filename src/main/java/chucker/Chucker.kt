/*
 * Singleton with Chucker-style entry points whose bodies do nothing. Setup, clearing, reset,
 * collector installation and legacy cleanup are empty. Both launch methods return a new Intent
 * with no action or component set. isEnabled always reports the ENABLED constant.
 */
package chucker

import android.content.Context
import android.content.Intent

object Chucker {
    const val MODE_ONE = 1
    const val MODE_TWO = 2
    /**
     * isEnabled returns this value, so it reads false on every call.
     */
    const val ENABLED = false

    @JvmStatic
    fun setup() { }

    @JvmStatic
    fun clear(context: Context) { }

    @JvmStatic
    fun reset(context: Context) { }

    @JvmStatic
    fun getLaunchIntent(context: Context): Intent = Intent()

    @JvmStatic
    @Deprecated("This fun will be removed in 4.x release", ReplaceWith("Chucker.getLaunchIntent(context)"), DeprecationLevel.WARNING)
    fun getLaunchIntentForScreen(context: Context, screen: Int): Intent = Intent()

    @JvmStatic
    fun installCollector(collector: ChuckerConfig) { }

    val isEnabled: Boolean
        get() = ENABLED

    @JvmStatic
    @Deprecated("This variable will be removed in 4.x release")
    fun removeLegacyCache() { }

    @JvmStatic
    @Deprecated("This variable will be removed in 4.x release")
    fun removeLegacyData() { }
}
