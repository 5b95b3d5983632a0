/*
 * Restarts the app at its own launcher entry. getLauncherActivityClass finds this package's
 * MAIN/LAUNCHER activity, and launchLauncher starts it in a new task.
 */
package app.util

import android.content.Context
import android.content.Intent
import app.log.SoraLog as SdkLog

object LauncherUtil {

    @JvmStatic
    fun launchLauncher(context: Context) {
        val intent = Intent(context, getLauncherActivityClass(context))
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.action = Intent.ACTION_MAIN
        // NEW_TASK is required when the context is not an Activity, and RESET_TASK_IF_NEEDED
        // resets an existing task.
        intent.flags=(Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        context.startActivity(intent)
    }

    fun getLauncherActivityClass(context: Context): Class<*>? {
        try {
            val launcherIntent = Intent(Intent.ACTION_MAIN, null)
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            val pInfo = context.packageManager.queryIntentActivities(launcherIntent, 0)

            // If the package declares several launcher activities, the first listed one wins.
            for (i in 0 until pInfo.size) {
                if (pInfo[i].activityInfo.packageName == context.packageName)
                    return  Class.forName(pInfo[i].activityInfo.name)
            }

        } catch (e: Exception) {
            // Lookup or class-loading failures are logged and returned as null.
            SdkLog.verbose("getLauncherActivity error ,e:${e.message}")
            return null
        }

        return null
    }
}
