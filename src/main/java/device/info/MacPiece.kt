/*
 * Reports the MAC address from NetworkInfoUtil under "mac", passing any null from that helper
 * through unchanged.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.NetworkInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "mac")
class MacPiece : InfoCollector {
    override val name: String
        get() = "mac"

    override fun readValue(context: Context): String? {
        return NetworkInfoUtil.getMacAddress(context)
    }
}
