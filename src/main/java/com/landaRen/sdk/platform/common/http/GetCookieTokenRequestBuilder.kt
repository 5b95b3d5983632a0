/*
 * Applied to a request builder, it passes the params map through HttpCompleteUtils.completeNotSign
 * and posts the result with JSON Content-Type and Accept headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * 获取cookie token
 */
class GetCookieTokenRequestBuilder(private val params: HashMap<String, Any>) :
        Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // completeNotSign runs on every invoke, so it uses the map's contents at call time, not at
        // construction.
        return builder
                .post(HttpCompleteUtils.completeNotSign(params))
                .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json"
                )
    }
}
