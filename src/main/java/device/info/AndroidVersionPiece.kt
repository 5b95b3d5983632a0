/*
 * Reports the platform API level under "android_version" as decimal text.
 */
package device.info

import android.content.Context
import android.os.Build
import app.analytics.InfoCollector
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "android_version")
class AndroidVersionPiece : InfoCollector {
    override val name: String
        get() = "android_version"

    /**
     * SDK_INT is an Int, so the result is never null; for example, 34 becomes "34".
     */
    override fun readValue(context: Context): String {
        return Build.VERSION.SDK_INT.toString()
    }
}
