/*
 * Applied as a function to a request builder, it posts the given RequestBody and then adds JSON
 * Content-Type and Accept headers to the builder that post returns.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 校验用户账号
 */
class CheckAccountBuilder(private val body: RequestBody) :
    Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val post = builder.post(body)
        return post.headers("Content-Type" to "application/json", "Accept" to "application/json")
    }
}
