/*
 * Applied to a request builder, it posts the RealPersonRequest object itself. It sets JSON
 * Content-Type and Accept headers, plus an x-rpc-app_id header whose value is the gameBiz string
 * given at construction.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.RealPersonRequest
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * 实人认证
 */
class BindRealPersonBuilder(private val request: RealPersonRequest, private val gameBiz: String) :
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
