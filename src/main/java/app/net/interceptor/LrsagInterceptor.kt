/*
 * When the session is age gated, sets an x-rpc-lrsag header and an lrsag query parameter, both
 * carrying the age gate flag. Otherwise the request passes through unchanged.
 */
package app.net.interceptor

import app.config3.UserSession

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 开启时在请求头和 URL 查询参数中附带 lrsag 值
 */
class LrsagInterceptor : Interceptor {
    companion object {
        private const val LRSAG = "lrsag"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
        if (UserSession.isAgeGated()) {
            // header() replaces any existing value of that name rather than appending one.
            builder.header("x-rpc-$LRSAG", "${UserSession.getAgeGateFlag()}")
        }

        try {
            if (UserSession.isAgeGated()) {
                val ub = original.url.newBuilder()
                // Removing first leaves exactly one lrsag parameter even if the caller already set
                // one. If this block throws, the header is still sent but the URL stays as it was.
                ub.removeAllQueryParameters(LRSAG)
                ub.addQueryParameter(LRSAG, "${UserSession.getAgeGateFlag()}")
                builder.url(ub.build())
            }
        } catch (e: Exception) {
        }
        return chain.proceed(builder.build())
    }
}
