/*
 * Applied to a request builder, it posts the ConfirmRealPersonRequest object directly. It sets
 * JSON Content-Type and Accept headers and an x-rpc-app_id header that carries the gameBiz string
 * passed in.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.ConfirmRealPersonRequest
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * 实人认证确认
 */
class ConfirmRealPersonBuilder(private val request: ConfirmRealPersonRequest, private val gameBiz: String) :
		Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
	override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
		return builder
				.post(request)
				.headers(
						"Content-Type" to "application/json",
						"Accept" to "application/json",
						"x-rpc-app_id" to gameBiz
				)
	}

}
