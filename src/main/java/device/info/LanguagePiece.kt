/*
 * Collector registered as language that, when read, reports the default locale's language code,
 * such as en.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece
import java.util.Locale

@AerialPiece(pieceName = "language")
class LanguagePiece : InfoCollector {
    override val name: String = "language"

    override fun readValue(context: Context): String {
        return Locale.getDefault().language
    }
}
