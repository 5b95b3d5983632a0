/*
 * Reports the Android ID under the key "androidid" by delegating to DeviceInfoUtil, and passes a
 * null from that helper straight through.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.DeviceInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "androidid")
class AndroidIdPiece : InfoCollector {
    override val name: String
        get() = "androidid"

    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getAndroidId(context)
    }
}
