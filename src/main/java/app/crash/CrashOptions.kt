/*
 * Immutable crash settings built through the nested Builder, whose defaults turn every switch on,
 * set the timeout to 5000 ms, leave custom data empty and set no callback. CrashPlugin copies
 * these values into CrashConfig.
 */
package app.crash

/**
 * The constructor is private, so instances come only from Builder.build; values are copied at
 * build time, and later Builder changes do not affect a built instance.
 */
class CrashOptions private constructor(builder: Builder) {
    val enabled: Boolean = builder.enabled
    val customData: String = builder.customData
    val timeoutMs: Long = builder.timeoutMs
    val javaEnabled: Boolean = builder.javaEnabled
    val nativeEnabled: Boolean = builder.nativeEnabled
    val anrEnabled: Boolean = builder.anrEnabled
    val startupTrace: Boolean = builder.startupTrace
    val callback: CrashCallback? = builder.callback

    class Builder {
        var enabled: Boolean = true
        var timeoutMs: Long = 5000
        var startupTrace: Boolean = true
        var customData: String = ""
        var javaEnabled: Boolean = true
        var nativeEnabled: Boolean = true
        var anrEnabled: Boolean = true
        var callback: CrashCallback? = null

        fun build(): CrashOptions {
            return CrashOptions(this)
        }
    }
}
