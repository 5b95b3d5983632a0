/*
 * Abstract reporter base: subclasses must give the URL, method and send call, while the other
 * settings have defaults they can override.
 */
package app.kibana

import android.content.Context
import app.kibana.getDeviceId as kibanaDeviceId

abstract class DataReporter {
    /**
     * 发送最大重试次数
     */
    open fun getRetryLimit(): Int {
        return 20
    }

    abstract fun getUrl(): String

    abstract fun getMethod(): String

    abstract fun send(body: Map<String, Any>?, header: MutableMap<String, String>?) : String?

    open fun getDeviceId(): String? {
        // Null when KibanaReporter.appContext is null; otherwise the Context extension's persisted
        // device ID.
        return KibanaReporter.appContext?.let { it.kibanaDeviceId() }
    }

    /**
     * appKey
     */
    open fun getAppKey(): String {
        return "YOUR_APP_KEY"
    }

    open fun getDelay(): Long {
        return -1
    }

    open fun getSubPath(): String {
        return ""
    }
}
