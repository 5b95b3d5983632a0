/*
 * Reports a fixed platform label under "lib"; the value depends on neither the context nor the
 * device.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "lib")
class LibPiece : InfoCollector {
    override val name: String
        get() = "lib"

    override fun readValue(context: Context): String {
        return "Android"
    }
}
