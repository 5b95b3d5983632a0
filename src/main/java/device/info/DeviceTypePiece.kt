/*
 * Reports Build.DEVICE, the industrial design name, under "devicetype"; the context argument is
 * not used.
 */
package device.info

import android.content.Context
import android.os.Build
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "devicetype")
class DeviceTypePiece : InfoCollector {
    override val name: String
        get() = "devicetype"

    override fun readValue(context: Context): String? {
        return Build.DEVICE
    }
}
