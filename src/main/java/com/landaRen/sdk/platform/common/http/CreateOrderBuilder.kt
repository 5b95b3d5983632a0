/*
 * Applied to a request builder, it posts the given RequestBody with JSON Content-Type and Accept
 * headers. It also adds skip_report_request set to the string "true", which only this builder here
 * adds.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 支付订单创建
 */
class CreateOrderBuilder(private val body: RequestBody) :
    Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val post = builder.post(body)
        return post.headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "skip_report_request" to "true"
        )
    }
}
