/*
 * Public configurer that POSTs a string-to-string parameter map as JSON and passes riskyHeader
 * through in the x-rpc-risky header.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

class SendLoginCaptchaConfigurer(
    private val bodyParams: Map<String, String>,
    private val riskyHeader: String,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // Uses the map overload of post rather than a prebuilt RequestBody.
        return builder.post(bodyParams).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "x-rpc-risky" to riskyHeader,
        )
    }
}
