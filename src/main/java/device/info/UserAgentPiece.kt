/*
 * Reports the JVM's "http.agent" system property under "ua" as the user agent string.
 */
package device.info

import android.content.Context
import app.analytics.InfoCollector
import com.landaren.aerial.core.utils.LogUtil
import com.landaren.aerial.processor.annotation.AerialPiece

@AerialPiece(pieceName = "ua")
class UserAgentPiece : InfoCollector {
    override val name: String
        get() = "ua"

    /**
     * getProperty returns null when the property is unset, and a SecurityException or any other
     * failure is logged and also yields null.
     */
    override fun readValue(context: Context): String? {
        return try {
            System.getProperty("http.agent")
        } catch (e: Exception) {
            LogUtil.e("UserAgentPiece failed for exception: ${e.message}")
            null
        }
    }
}
