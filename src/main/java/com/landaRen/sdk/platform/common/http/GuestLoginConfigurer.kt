/*
 * Applied to an OkHttpRequestBuilder, it makes a POST carrying the stored RequestBody and adds
 * JSON Content-Type and Accept headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class GuestLoginConfigurer(
    private val body: RequestBody,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // The body is fixed at construction, so each invoke posts the same RequestBody instance.
        return builder.post(body).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
