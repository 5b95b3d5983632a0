/*
 * Reports the screen brightness from DeviceInfoUtil under "screen_brightness", converted to text.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.DeviceInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "screen_brightness")
class ScreenBrightnessPiece : InfoCollector {
    override val name: String
        get() = "screen_brightness"

    /**
     * The safe call keeps a missing reading as null rather than the string "null".
     */
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getScreenBrightness(context)?.toString()
    }
}
