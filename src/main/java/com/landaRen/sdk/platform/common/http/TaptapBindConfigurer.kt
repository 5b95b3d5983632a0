/*
 * Applied to an OkHttpRequestBuilder, it sets a POST of the given RequestBody and marks both
 * request and response as JSON.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class TaptapBindConfigurer(
    private val body: RequestBody,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // Returns the headers call's value, not the incoming builder reference.
        return builder.post(body).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
