/*
 * Open OkHttp interceptor that times each call and reports it through HttpLogger. On success it
 * reports the collected request and response info. On failure it reports the request info plus the
 * exception text and elapsed time. Subclasses choose what to report through shouldReport and add
 * fields through enrichReportData, and by default every call is reported. The caller still
 * receives the original response, or the original exception is rethrown.
 */
package app.net.interceptor

import android.util.Log

import app.http2.HttpLogger
import app.log.SoraLog

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

open class ReportInterceptor2 : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        SoraLog.verbose("report http request ${request.url} start")
        val startTime = System.currentTimeMillis()
        var response: Response? = null
        try {
            response = chain.proceed(request)
            if (shouldReport(request, response, null)) {
                val reportData = HttpLogger.collectHttpInfo(startTime, request, response)
                enrichReportData(reportData)
                HttpLogger.reportHttpInfo(reportData)
            }
            SoraLog.verbose("report http request ${request.url} end")
            return response
        } catch (e: Exception) {
            if (shouldReport(request, null, e)) {
                val requestInfo = HttpLogger.collectRequestInfo(request)
                val reportData = requestInfo.apply {
                    put("exception_message", (e.message + " : " + Log.getStackTraceString(e)))
                    // The value is the elapsed milliseconds since startTime, so a failure 350 ms
                    // after the start records 350.
                    put("received_response_time", System.currentTimeMillis() - startTime)
                }
                // On the failure path the request info sits nested under "http_info" before
                // enrichReportData receives the map.
                val reportMap: HashMap<String, Any?> = hashMapOf(
                    "http_info" to reportData
                )
                enrichReportData(reportMap)
                HttpLogger.reportHttpInfo(reportMap)
            }
            SoraLog.verbose("report http request ${request.url} end")
            // response is non-null here only when proceed succeeded and a later step threw, and
            // its body is closed before the exception is rethrown.
            response?.body?.close()
            throw e

        }

    }


    /**
     * 子类可在上报前补充上报数据
     */
    open fun enrichReportData(reportDataMap: MutableMap<String, Any?>) {
    }

    /**
     * 是否需要上报
     */
    open fun shouldReport(request: Request, response: Response?, exception: Exception?): Boolean {
        return true
    }


}
