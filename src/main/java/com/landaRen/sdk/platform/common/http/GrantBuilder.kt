/*
 * Applied as a function to a request builder, it posts the prebuilt RequestBody and adds JSON
 * Content-Type and Accept headers.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 授权
 */
class GrantBuilder(private val body: RequestBody) :
		Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
	override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
		return builder
				.post(body)
				.headers("Content-Type" to "application/json", "Accept" to "application/json")
	}

}
