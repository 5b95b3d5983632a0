/*
 * Looks up the version code of one of two installed packages through PackageManager, trying a
 * release package name first and a development package name second, and returns 0 when neither
 * yields a positive code.
 */
package app.share2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object AppVersionUtil {

    fun getAppVersionCode(context: Context): Int {
        val pm = context.packageManager
        var packageInfo: PackageInfo? = null
        var version: Int? = null

        // 先查正式版
        try {
            packageInfo =
                pm.getPackageInfo("com.landaren.hyperion", PackageManager.GET_CONFIGURATIONS)
            version = packageInfo?.versionCode
            Logger.dummyLog("MYS_Share","mysRelease versionCode: $version")
            // A positive code ends the search here, so the second package is read only when the
            // first is missing, throws, or reports zero or less.
            if (version != null && version > 0) return version
        } catch (e: Exception) {
            Logger.dummyLog("MYS_Share","mysRelease error: $e")
            e.printStackTrace()
        }

        // 如果没有，再查开发版
        try {
            packageInfo =
                pm.getPackageInfo("com.landaren.hyperiondev", PackageManager.GET_CONFIGURATIONS)
            version = packageInfo?.versionCode
            Logger.dummyLog("MYS_Share","mysDev versionCode: $version")
            if (version != null && version > 0) return version
        } catch (e: Exception) {
            Logger.dummyLog("MYS_Share","mysDev error: $e")
            e.printStackTrace()
        }

        // 都没查到返回0
        return 0
    }

}
