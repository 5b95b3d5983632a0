/*
 * Resolves the Class of the app's launch activity from its own package's launch intent, returning
 * null on a null context, a missing intent or component, or any exception.
 */
package com.torvinor.support.base.utils

import android.content.Context
import com.torvinor.framework.utils.ComboLog as LogUtils

object ActivityUtils {

    /**
     * 获取启动页Class
     */
    fun getLauncherActivity(context: Context?): Class<*>? {
        if (context == null) return null
        try {
            // 获取包管理器
            val packageManager = context.packageManager
            // 获取启动Intent
            val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName)
            return if (launchIntent != null && launchIntent.component != null) {
                Class.forName(launchIntent.component!!.className) // 获取Activity的类名
            } else null
        } catch (e: Exception) {
            // Failures such as a class that cannot be loaded are logged as warnings and never
            // rethrown.
            LogUtils.w("getLauncherActivity error ,e:${e.message}")
        }
        return null
    }
}
