/*
 * Applied to a request builder, it posts the caller's RequestBody unchanged and then sets JSON
 * Content-Type and Accept headers on the chained builder.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 游客账号绑定
 */
class GuestBindBuilder(private val body: RequestBody) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        return builder
                .post(body)
                .headers("Content-Type" to "application/json", "Accept" to "application/json")
    }
}
