/*
 * Applied to an OkHttpRequestBuilder, it sets a POST of the stored RequestBody with JSON headers
 * plus the x-rpc-risky header from riskyHeader.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class PreGrantConfigurer(
    private val body: RequestBody,
    private val riskyHeader: String,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        return builder.post(body).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "x-rpc-risky" to riskyHeader,
        )
    }
}
