/*
 * Public configurer that POSTs a string-to-string parameter map with JSON Content-Type and Accept
 * headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

class PhoneLoginConfigurer(
    private val bodyParams: Map<String, String>,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // The map overload of post is used here, not a RequestBody.
        return builder.post(bodyParams).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
