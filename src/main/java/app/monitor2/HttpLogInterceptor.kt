/*
 * OkHttp interceptor that times each call and, while switched on, saves a log entry built by
 * HttpLogFactory through WolfStorage2. intercept stores the start time in a per-thread slot and in
 * a shared field before proceeding, and logRequest reads it back to build the entry. Exceptions
 * from the rest of the chain are saved as error entries and rethrown even when switched off.
 */
package app.monitor2

import android.content.Context
import app.httplog.HttpLogFactory
import app.brasator.BrasaTor
import app.brasator.WolfMonitor
import apm.storage.WolfStorage2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpLogInterceptor(isOpen: Boolean = false) : WolfMonitor, Interceptor {
    private var open: Boolean = isOpen

    override fun isOpen(): Boolean {
        return this.open
    }

    override fun setOpen(open: Boolean) {
        this.open = open
    }

    override fun init(context: Context) {
        setOpen(true)
    }

    override fun getFeature(): WolfMonitor.Feature {
        return WolfMonitor.net
    }

    override fun close() {
        setOpen(false)
    }

    /**
     * One field per instance. Each intercept overwrites it, and logRequest reads it when the
     * calling thread has no start time of its own.
     */
    private var startNanos = System.nanoTime()

    /**
     * Holds the start time set by the latest intercept on each thread; logRequest falls back to
     * startNanos when this thread has none.
     */
    private val threadStartNanos = ThreadLocal<Long>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        startNanos = start
        threadStartNanos.set(start)
        try {
            val response = chain.proceed(request)
            if (!isOpen()) return response
            logRequest(request, response)
            reportResponse(request, response)
            return response
        } catch (ex: Exception) {
            WolfStorage2.saveAsync(HttpLogFactory.buildErrorLogInfo(request, ex))
            throw ex
        }
    }

    fun reportResponse(request: Request, response: Response) {
    }

    /**
     * Catches every exception so a logging failure never breaks the network call; entries that
     * fail isvalid are not saved.
     */
    fun logRequest(request: Request?, response: Response?) {
        try {
            val start = threadStartNanos.get() ?: startNanos
            BrasaTor.info("startNs:$start")
            val logInfo = HttpLogFactory.buildLogInfo(request, response, start)
            if (logInfo.isvalid()) {
                BrasaTor.info("logInfo time:${logInfo.time} path:${logInfo.path}")
                WolfStorage2.saveAsync(logInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BrasaTor.debug("wolf-monitor", "WolfHttpLogInterceptor error : ${e.localizedMessage}")
        }
    }
}
