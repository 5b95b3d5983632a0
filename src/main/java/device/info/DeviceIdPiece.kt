/*
 * Keeps "deviceid" registered as a collector key while supplying no value; the Context argument is
 * ignored.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "deviceid")
class DeviceIdPiece : InfoCollector {
    override val name: String
        get() = "deviceid"

    // Always reports no device id.
    override fun readValue(context: Context): String? {
        return null
    }
}
