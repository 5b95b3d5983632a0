/*
 * Configures an OkHttpRequestBuilder as a JSON POST whose body is a VerifyEmailCaptchaRequest
 * object.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class VerifyEmailCaptchaConfigurer(
    private val request: VerifyEmailCaptchaRequest,
)  : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // The request object goes straight to post without being wrapped in a RequestBody first.
        // The headers chain's result is returned.
        return builder.post(request).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
    }
}
