/*
 * Provides one logEvent entry point; its empty body discards every event and its parameters.
 */
package analytics

import android.os.Bundle

object EventTracker {
    fun logEvent(name: String, params: Bundle?) {
        // 空实现
    }
}
