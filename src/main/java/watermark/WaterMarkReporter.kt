/*
 * Holds two caller-supplied hooks, a record callback and a network interceptor. The report methods
 * pack watermark size or error details into a map tagged with module "water-mark" and pass it to
 * the callback.
 */
package watermark

import okhttp3.Interceptor

object WaterMarkReporter {
    var netReportInterceptor: Interceptor? = null
        private set

    /**
     * This stays null until registered, so reports made before then are dropped, and each
     * registration replaces the previous callback.
     */
    private var callerComboToRecord: ((params: Map<String, Any?>) -> Unit)? = null

    fun registerCallerComboToRecord(callerComboToRecord: (params: Map<String, Any?>) -> Unit) {
        this.callerComboToRecord = callerComboToRecord
    }

    fun reportWaterMarkSize(
        physicsWidth: Int,
        physicsHeight: Int,
        runtimeWidth: Int,
        runtimeHeight: Int
    ) {
        val map = mutableMapOf<String, Any?>()
        map["module"] = "water-mark"
        map["physics_width"] = physicsWidth
        map["physics_height"] = physicsHeight
        map["runtime_width"] = runtimeWidth
        map["runtime_height"] = runtimeHeight
        this.callerComboToRecord?.invoke(map)
    }

    fun reportWaterMarkError(errorMsg: String, orientation: Int) {
        val map = mutableMapOf<String, Any?>()
        map["module"] = "water-mark"
        map["errorMsg"] = errorMsg
        map["orientation"] = orientation
        this.callerComboToRecord?.invoke(map)
    }

    /**
     * A later call replaces the interceptor, which others can read but only this method can set.
     */
    fun registerCallerNetReportInterceptor(callerNetReportInterceptor: Interceptor) {
        netReportInterceptor = callerNetReportInterceptor
    }

}
