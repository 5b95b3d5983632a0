/*
 * Reports the audio volume from DeviceInfoUtil under "audio_volume", converted to text.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import app.device.DeviceInfoUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "audio_volume")
class AudioVolumePiece : InfoCollector {
    override val name: String
        get() = "audio_volume"

    /**
     * The safe call keeps a missing reading as null rather than the string "null".
     */
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getAudioVolume(context)?.toString()
    }
}
