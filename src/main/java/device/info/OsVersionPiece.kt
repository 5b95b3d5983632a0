/*
 * Reports Build.VERSION.RELEASE, the user-visible OS version string, under "osversion", unlike
 * "android_version", which reports the numeric API level.
 */
package device.info

import android.content.Context
import android.os.Build
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "osversion")
class OsVersionPiece : InfoCollector {
    override val name: String
        get() = "osversion"

    override fun readValue(context: Context): String? {
        return Build.VERSION.RELEASE
    }
}
