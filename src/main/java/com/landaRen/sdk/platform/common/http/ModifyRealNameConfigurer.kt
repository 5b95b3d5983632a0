/*
 * Turns an OkHttpRequestBuilder into a JSON POST whose body is a ModifyRealNameRequest object. No
 * RequestBody is prebuilt here.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.ModifyRealNameRequest
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class ModifyRealNameConfigurer(
    private val request: ModifyRealNameRequest,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // The request object goes straight to post. The headers chain's result is returned to the
        // caller.
        return builder.post(request).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
