/*
 * Reports a constant operating system label under "os"; its name is a stored property, not a
 * getter.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "os")
class OsPiece : InfoCollector {
    override val name: String = "os"

    override fun readValue(context: Context): String {
        return "Android"
    }
}
