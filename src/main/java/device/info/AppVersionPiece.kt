/*
 * Reports this app's own versionName under "app_version", read from the package manager for the
 * current package name.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "app_version")
class AppVersionPiece : InfoCollector {
    override val name: String
        get() = "app_version"

    /**
     * Any exception from the lookup is logged and turned into null, so the caller never gets an
     * exception; versionName itself may also be null.
     */
    override fun readValue(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            LogUtil.e("get app_version error: ${e.message}")
            null
        }
    }
}
