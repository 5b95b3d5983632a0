/*
 * Applied to a request builder, it posts the supplied RequestBody and returns the builder produced
 * by adding JSON Content-Type and Accept headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 支付订单校验
 */
class CheckOrderBuilder(private val body: RequestBody) :
        Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val post = builder
                .post(body)
        // The headers are set on the value returned by post, not on the original argument, so the
        // two calls still form one chain.
        return post
                .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json")
    }
}
