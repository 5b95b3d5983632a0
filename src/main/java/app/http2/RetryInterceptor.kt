/*
 * Retries a failed call at most once for each kind of failure. A SocketTimeoutException leads to
 * one repeat through retryOnTimeout. An HTTP status of 400 or above, other than 429, leads to one
 * repeat after a random pause through retryOnError. The timeout path hands a response that still
 * fails to the error path, so one call can reach the server three times. Each retry is reported
 * through HttpLogger.reportRetry.
 */
package app.http2

import com.landaren.zennorio.commonlib.config.Box
import app.log.SoraLog
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.random.Random
import kotlin.random.nextLong

class RetryInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 禁用接口重试策略后直接请求
        if (!Box.getBoolean("enable_http_retry", true)) {
            // With the flag off, requests pass straight through with no retry and no reporting.
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        val response = try {
            chain.proceed(request)
        } catch (e: SocketTimeoutException) {
            // Other IOExceptions propagate without a retry.
            return retryOnTimeout(chain)
        }
        if (response.isSuccessful) {
            return response
        }
        return retryOnError(chain, response, RETRY_WHEN_ERROR_FROM_ERROR)
    }

    @Throws(IOException::class)
    fun retryOnError(chain: Interceptor.Chain, response: Response, retryReason: String): Response {
        SoraLog.verbose("retry request for error ${chain.request().url}")
        val code = response.code

        var res = response

        // Statuses below 400 that are still unsuccessful, such as 3xx, also come back unchanged
        // because they skip the branch below.
        if (code == 429) {// 429 Too Many Requests
            return res
        }
        if (code >= 400) {
            // Pauses for 1 to 2000 ms, with both ends included; an interrupt during the sleep is
            // ignored and the retry goes ahead.
            val delay: Long = Random.nextLong(1L..2000L)
            try {
                Thread.sleep(delay)
            } catch (e: Exception) {
            }

            // Counts which attempt this is: 2 after a timeout retry, 1 otherwise.
            val retryCount = when (retryReason) {
                RETRY_WHEN_ERROR_FROM_TIMEOUT -> 2
                RETRY_WHEN_ERROR_FROM_ERROR -> 1
                else -> 1
            }

            // Reporting reads and buffers the failed body before the response is closed.
            HttpLogger.reportRetry(
                System.currentTimeMillis(),
                chain.request(),
                response,
                retryCount,
                "retry request for error ${chain.request().url}"
            )
            // The failed response is closed before proceeding again so its connection is released;
            // the repeat's response is returned whatever its status.
            response.close()
            res = chain.proceed(chain.request())
        }
        return res
    }

    @Throws(IOException::class)
    fun retryOnTimeout(chain: Interceptor.Chain): Response {
        SoraLog.verbose("retry request for timeout ${chain.request().url}")
        val response = try {
            chain.proceed(chain.request())
        } catch (e: SocketTimeoutException) {

            // The second timeout is reported with no response and then rethrown to the caller.
            HttpLogger.reportRetry(
                System.currentTimeMillis(),
                chain.request(),
                null,
                1,
                "retry request for timeout ${chain.request().url}"
            )
            throw e
        }
        // The repeat is reported whether it succeeded or not.
        HttpLogger.reportRetry(
            System.currentTimeMillis(),
            chain.request(),
            response,
            1,
            "retry request for timeout ${chain.request().url}"
        )

        return if (response.isSuccessful) {
            response
        } else {
            retryOnError(chain, response, RETRY_WHEN_ERROR_FROM_TIMEOUT)
        }
    }

    companion object RetryInterceptorCompanion {
        const val RETRY_WHEN_ERROR_FROM_TIMEOUT = "retry_when_error_from_timeout"
        const val RETRY_WHEN_ERROR_FROM_ERROR = "retry_when_error_from_error"
    }
}
