/*
 * Lets a single request set its own connect, read and write timeouts, in milliseconds, through the
 * header_timeout header.
 */
package app.http2

import app.log.SoraLog
import utils.toIntOrDefault
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timeout = request.header(HEADER_TIMEOUT).toIntOrDefault()

        // A value of zero or below keeps the chain's existing timeouts.
        if (timeout <= 0) {
            return chain.proceed(request)
        }

        SoraLog.verbose("Modify timeout for ${request.url} to $timeout")
        // The header is removed so it is never sent; for example, header_timeout: 5000 sets
        // 5-second limits for all three phases.
        val newRequest = request.newBuilder()
            .removeHeader(HEADER_TIMEOUT)
            .build()
        return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
            .proceed(newRequest)
    }

    companion object {
        const val HEADER_TIMEOUT = "header_timeout"
    }
}
