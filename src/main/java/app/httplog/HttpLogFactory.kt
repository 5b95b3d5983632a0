package app.httplog

import app.monitor.WolfMonitor
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.Response

/**
 * Builds the HTTP log entries the debug panel lists: when the call started, the page it came from
 * and its URL. A call without a request has no path, so isvalid() rejects it.
 */
object HttpLogFactory {

    fun buildLogInfo(request: Request?, response: Response?, startNanos: Long): WolfHttpLogInfo {
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
        return WolfHttpLogInfo().apply {
            time = System.currentTimeMillis() - tookMs
            pageName = WolfMonitor.getCurrentActivityName()
            path = (response?.request ?: request)?.url?.toString()
        }
    }

    fun buildErrorLogInfo(request: Request, ex: Exception): WolfHttpLogInfo {
        return WolfHttpLogInfo().apply {
            time = System.currentTimeMillis()
            pageName = WolfMonitor.getCurrentActivityName()
            path = request.url.toString()
        }
    }
}
