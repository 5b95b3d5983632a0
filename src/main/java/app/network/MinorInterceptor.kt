/*
 * Tags outgoing OkHttp requests for users that LogRetentionHelper reports as minors by adding the
 * minor code as a query parameter and as a header; other requests pass through unchanged.
 */
package app.network

import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.LogRetentionHelper.Lrsag
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 在okhttp层的拦截器 - x-rpc-lrsag
 */
class MinorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // 非未成年 选择跳过
        if (!LogRetentionHelper.isMinor()) {
            return chain.proceed(request)
        }

        // 未成年 走特殊处理，添加header -> x_rpc_lrsag
        val originUrl = request.url
        val urlBuilder = originUrl.newBuilder()
        // The query parameter is added only when absent, so an existing lrsag value is kept and
        // never duplicated.
        if (originUrl.queryParameter("lrsag") == null) {
            urlBuilder.addQueryParameter("lrsag", Lrsag.MINOR.code.toString())
        }
        val url = urlBuilder.build()

        val newRequest = request.newBuilder().apply {
            url(url)
            // header() replaces any earlier x-rpc-lrsag value rather than adding a second one.
            header("x-rpc-lrsag", Lrsag.MINOR.code.toString())
        }.build()

        return chain.proceed(newRequest)
    }
}
