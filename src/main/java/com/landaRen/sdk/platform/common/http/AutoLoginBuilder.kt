/*
 * Applied as a function to a request builder, it makes a POST of the string map bodyParams and
 * adds JSON Content-Type and Accept headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * 自动登录
 */
class AutoLoginBuilder(private val bodyParams: Map<String, String>) :
        Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        return builder
                .post(bodyParams)
                .headers("Content-Type" to "application/json", "Accept" to "application/json")
    }
}
