/*
 * Holds the mutable crash settings that CrashPlugin fills from CrashOptions and reads in init;
 * every switch here defaults to off.
 */
package app.crash

import com.landaren.caldelio.core.info.ACCBaseConfig

class CrashConfig : ACCBaseConfig() {
    var enabled: Boolean = false
    var customData: String = ""
    var timeoutMs: Long = 5000L
    var javaEnabled: Boolean = false
    var nativeEnabled: Boolean = false
    var anrEnabled: Boolean = false
    var startupTrace: Boolean = false
}
