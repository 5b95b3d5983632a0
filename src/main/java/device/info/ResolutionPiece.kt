/*
 * Reports the screen resolution under "resolution" as the string
 * DeviceInfoUtil.getScreenResolution produces for the given context, or null.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.DeviceInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "resolution")
class ResolutionPiece : InfoCollector {
    override val name: String
        get() = "resolution"

    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getScreenResolution(context)
    }
}
