/*
 * Adds an Accept-Encoding gzip header to requests that have a body but no such header. For a 200
 * reply, it reads the whole body, decompresses it with GZIPUtils when a response header mentions
 * gzip, and returns a copy carrying those bytes. Every other request proceeds unchanged.
 */
package com.landaRen.support.http

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class GzipRequestInterceptorKt : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = run {
        val originalRequest = chain.request()
        return@run when {
            originalRequest.body == null -> {
                chain.proceed(originalRequest)
            }
            originalRequest.header("Accept-Encoding") == null -> {
                val compressedRequest = originalRequest.newBuilder()
                    .header("Accept-Encoding", "gzip")
                    .build()

                val originResponse = chain.proceed(compressedRequest)
                if (originResponse.code == 200) {
                    val mediaType = originResponse.body?.contentType()
                    // bytes() consumes the body, so the response must be rebuilt with a new body
                    // below.
                    var byteArray = originResponse.body?.bytes()
                    // Matches header names in any case, so a header such as "Content-Encoding:
                    // GZIP" triggers decompression.
                    var needUnzip = originResponse.headers.names().any {
                        (it.equals("Accept-Encoding", ignoreCase = true) || it.equals("Content-Encoding", ignoreCase = true)) &&
                                originResponse.headers[it].orEmpty().contains("gzip", ignoreCase = true)
                    }
                    if (needUnzip) {
                        byteArray = GZIPUtils.uncompress(byteArray)
                    }
                    // The original content type is kept, and a null byte array leaves the body
                    // null.
                    originResponse.newBuilder()
                        .body(
                            byteArray?.let { data ->
                                data.toResponseBody(mediaType)
                            }
                        )
                        .build()
                } else {
                    // Non-200 replies come back unread and not decompressed.
                    originResponse
                }
            }
            else -> {
                chain.proceed(originalRequest)
            }

        }
    }
}
