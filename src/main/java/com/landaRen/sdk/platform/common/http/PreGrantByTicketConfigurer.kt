/*
 * Makes an OkHttpRequestBuilder POST the held RequestBody as JSON and attaches riskyHeader under
 * x-rpc-risky.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class PreGrantByTicketConfigurer(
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
