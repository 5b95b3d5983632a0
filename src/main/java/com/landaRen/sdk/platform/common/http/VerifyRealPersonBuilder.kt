/*
 * Prepares the real-person verification call. Applied to an OkHttp request builder, it posts the
 * request entity, declares JSON for both body and response, and sends the game business string as
 * the x-rpc-app_id header.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.RealPersonRequest
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class VerifyRealPersonBuilder(
    private val request: RealPersonRequest,
    private val gameBiz: String
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val m__m = m__m
        // If the director claims slot 0, its returned builder is used and no headers are added
        // here.
        if (m__m?.isRedirect(0) == true) {
            return m__m.invocationDispatch(0, this, arrayOf(builder)) as OkHttpRequestBuilder
        }
        return builder.post(request).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "x-rpc-app_id" to gameBiz
        )
    }
}
