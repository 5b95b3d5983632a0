/*
 * Configures an OkHttpRequestBuilder as a JSON POST of the held RequestBody and also sends
 * riskyHeader as the x-rpc-risky header.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class LoginConfigurer(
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
