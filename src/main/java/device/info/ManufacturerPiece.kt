/*
 * Reports Build.BRAND under "manufacturer"; name is a stored property rather than a custom getter,
 * with the same value for callers.
 */
package device.info

import android.content.Context
import android.os.Build
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "manufacturer")
class ManufacturerPiece : InfoCollector {
    override val name: String = "manufacturer"

    override fun readValue(context: Context): String? {
        return Build.BRAND
    }
}
