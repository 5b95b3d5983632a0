/*
 * An OkHttp interceptor that asks for gzip on requests with a body, then decompresses the body of
 * 200 responses marked as gzip and rebuilds the response around the new bytes.
 */
package com.landaRen.support.http

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class GzipRequestInterceptorKt : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Requests without a body, or whose caller already set Accept-Encoding, pass through
        // unchanged.
        if (request.body != null && request.header("Accept-Encoding") == null) {
            request = request.newBuilder().header("Accept-Encoding", "gzip").build()
            val response = chain.proceed(request)
            if (response.code != 200) {
                return response
            } else {
                val contentType = response.body?.contentType()
                // bytes() reads the whole body into memory and consumes it, so the rebuilt
                // response must carry the new body.
                var responseBody = response.body?.bytes()
                // 响应为gzip编码时解压body
                for (key in response.headers.names()) {
                    // Header names are matched ignoring case, and the first value that contains
                    // gzip triggers one decompression.
                    if (key.equals("Accept-Encoding", true) || key.equals("Content-Encoding", true)) {
                        val header = response.headers[key]
                        if (header != null && header.contains("gzip", true)) {
                            responseBody = GZIPUtils.uncompress(responseBody)
                            break
                        }
                    }
                }
                val newResponseBody = responseBody?.toResponseBody(contentType)
                return response.newBuilder().body(newResponseBody).build()
            }
        } else {
            return chain.proceed(request)
        }
    }
}
