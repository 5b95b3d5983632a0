/*
 * Applied as a function to a request builder, it posts the given RequestBody and then attaches
 * JSON Content-Type and Accept headers to the returned builder.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 创建 mmt
 */
class CreateMmtBuilder(private val body: RequestBody) :
    Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val post = builder.post(body)
        return post.headers("Content-Type" to "application/json", "Accept" to "application/json")
    }
}
