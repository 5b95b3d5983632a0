/*
 * Reports Build.MODEL, the end-user-visible model name, under "model"; no data is read from the
 * context.
 */
package device.info

import android.content.Context
import android.os.Build
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "model")
class ModelPiece : InfoCollector {
    override val name: String
        get() = "model"

    override fun readValue(context: Context): String? {
        return Build.MODEL
    }
}
