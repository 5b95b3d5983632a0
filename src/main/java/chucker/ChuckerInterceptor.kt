/*
 * OkHttp interceptor that sends each request down the chain unchanged and returns the response as
 * it comes. The constructor and the Builder accept collector, content-length, header-redaction and
 * body-reading settings but keep none of them. Every setter returns the same object, and build
 * creates an interceptor from the context alone.
 */
package chucker

import android.content.Context
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ChuckerInterceptor @JvmOverloads constructor (
    context: Context,
    collector: Any? = null,
    maxContentLength: Any? = null,
    headersToRedact: Any? = null,
    alwaysReadResponseBody: Any? = null,
) : Interceptor {

    class Builder(private val context: Context) {
        fun collector(collector: ChuckerConfig) = this
        fun maxContentLength(length: Long) = this
        fun headersToRedact(vararg headerNames: String) = this
        fun headersToRedact(headerNames: Iterable<String>) = this
        fun alwaysReadResponseBody(enable: Boolean) = this
        fun build() = ChuckerInterceptor(context)
    }

    fun redactHeaders(vararg names: String): ChuckerInterceptor = this

    /**
     * Any IOException thrown by chain.proceed reaches the caller unchanged.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response  = chain.proceed(chain.request())
}
