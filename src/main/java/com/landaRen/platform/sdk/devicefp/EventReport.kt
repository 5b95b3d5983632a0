/*
 * Holds one process-wide, nullable IDeviceFingerLogger that code reads through getLogger before
 * logging.
 */
package com.landaren.platform.sdk.devicefp

internal object EventReport {
    private var eventLogger : IDeviceFingerLogger? = null

    fun getLogger(): IDeviceFingerLogger? {
        return eventLogger
    }

    fun setLogger(logger: IDeviceFingerLogger?) {
        eventLogger = logger
    }
}
