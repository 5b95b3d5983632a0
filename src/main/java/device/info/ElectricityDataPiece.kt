/*
 * Reports the battery level from DeviceInfoUtil under the key "electricityData", returning that
 * helper's string or null unchanged.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.DeviceInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "electricityData")
class ElectricityDataPiece : InfoCollector {
    override val name: String
        get() = "electricityData"

    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getBatteryLevel(context)
    }
}
