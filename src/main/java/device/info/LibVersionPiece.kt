/*
 * Reports a hard-coded library version string under "lib_version", so the value changes only when
 * that literal is edited.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "lib_version")
class LibVersionPiece : InfoCollector {
    override val name: String
        get() = "lib_version"

    override fun readValue(context: Context): String {
        return "0.1.6.5"
    }
}
