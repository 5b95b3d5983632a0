/*
 * Holds one AndroidLogger, exposed module-wide as the Logger-typed logger.
 */
package app.log2

internal object LoggerHolder {
    @JvmStatic
    val instance = AndroidLogger()
}

internal val logger: Logger
    get() = LoggerHolder.instance
