/*
 * Reports DeviceInfoUtil's tablet check under "istablet", converted to text, so this collector's
 * declared result is never null.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.DeviceInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "istablet")
class IsTabletPiece : InfoCollector {
    override val name: String
        get() = "istablet"

    override fun readValue(context: Context): String {
        return DeviceInfoUtil.isTablet(context).toString()
    }
}
