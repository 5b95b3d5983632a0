/*
 * Applied as a function to a request builder, it posts the caller's RequestBody and then adds JSON
 * Content-Type and Accept headers to the result.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 创建ticket
 */
class CreateTicketBuilder(private val body: RequestBody) :
    Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val post = builder.post(body)
        return post.headers("Content-Type" to "application/json", "Accept" to "application/json")
    }
}
