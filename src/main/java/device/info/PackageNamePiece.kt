/*
 * Reports the package name under "pkgname", read through the application context; the safe call
 * yields null if that context is null.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "pkgname")
class PackageNamePiece : InfoCollector {
    override val name: String
        get() = "pkgname"

    override fun readValue(context: Context): String? {
        return context.applicationContext?.packageName
    }
}
