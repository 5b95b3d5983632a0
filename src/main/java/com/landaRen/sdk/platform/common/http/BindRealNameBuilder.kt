/*
 * Applied to a request builder, it posts the prebuilt RequestBody unchanged and adds JSON
 * Content-Type and Accept headers; the caller fixes the body content.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

/**
 * 用户绑定实名认证
 */
class BindRealNameBuilder(private val body: RequestBody) :
	Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
	override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
		return builder
			.post(body)
			.headers("Content-Type" to "application/json", "Accept" to "application/json")
	}

}
