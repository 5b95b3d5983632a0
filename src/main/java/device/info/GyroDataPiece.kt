/*
 * Reports gyroscope readings under "gyroData" by passing through the string that
 * DeviceInfoUtil.getGyroscopeValues returns, null included.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.DeviceInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "gyroData")
class GyroDataPiece : InfoCollector {
    override val name: String
        get() = "gyroData"

    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getGyroscopeValues(context)
    }
}
