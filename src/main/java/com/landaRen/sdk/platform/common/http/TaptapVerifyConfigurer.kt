/*
 * Makes an OkHttpRequestBuilder POST the held RequestBody with JSON Content-Type and Accept
 * headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class TaptapVerifyConfigurer(
    private val body: RequestBody,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // The same RequestBody instance is posted on every invoke, since it is fixed at
        // construction.
        return builder.post(body).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
