/*
 * Builder transform applied to an OkHttpRequestBuilder: it sets the held RequestBody as a POST
 * body and declares JSON for both request and response.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class GuestDeleteConfigurer(
    private val body: RequestBody,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // Returns the result of the headers call, so the caller keeps chaining on that value.
        return builder.post(body).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
