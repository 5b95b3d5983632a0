/*
 * Function object that turns an OkHttpRequestBuilder into a POST of the given RequestBody, tagged
 * as JSON in both the Content-Type and Accept headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class LoginByAuthTicketConfigurer(
    private val body: RequestBody,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // Returns the result of the headers call rather than the builder passed in.
        return builder.post(body).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
