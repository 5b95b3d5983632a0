/*
 * Applied to a request builder, it posts the caller's ready-made RequestBody and sets JSON
 * Content-Type and Accept headers, returning the chained builder.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

class BindMobileBuilder(private val body: RequestBody) :
		Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
	override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
		return builder
				.post(body)
				.headers("Content-Type" to "application/json", "Accept" to "application/json")
	}
}
