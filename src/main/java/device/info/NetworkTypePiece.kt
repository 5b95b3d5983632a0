/*
 * Reports the network type under "network_type" by delegating to NetworkInfoUtil with the given
 * context and returning its nullable string directly.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.NetworkInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "network_type")
class NetworkTypePiece : InfoCollector {
    override val name: String
        get() = "network_type"

    override fun readValue(context: Context): String? {
        return NetworkInfoUtil.getNetworkType(context)
    }
}
