/*
 * Applied as a Function1 to an OkHttp request builder, it turns the request into a POST of the
 * captcha check entity and marks both the sent body and the accepted response as JSON.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.VerifyMobileCaptchaRequest
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class VerifyMobileCaptchaBuilder(
    private val checkEntity: VerifyMobileCaptchaRequest
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(it: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val m__m = m__m
        // If a director is installed and claims slot 0, it supplies the builder itself and the
        // body below is skipped.
        if (m__m?.isRedirect(0) == true) {
            return m__m.invocationDispatch(0, this, arrayOf(it)) as OkHttpRequestBuilder
        }
        return it.post(checkEntity).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json"
        )
    }
}
