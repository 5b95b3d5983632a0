/*
 * Applied to a request builder, it posts the EmailCaptchaRequest object and sets JSON Content-Type
 * and Accept headers. It also sends an x-rpc-risky header holding the riskyHeader string
 * unchanged.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.EmailCaptchaRequest
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * 邮箱验证码（通过ticket）
 */
class EmailCaptchaByTicketBuilder(private val checkEntity: EmailCaptchaRequest,private val riskyHeader: String) :
	Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
	override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
		return builder
			.post(checkEntity)
			.headers(
				"Content-Type" to "application/json",
				"Accept" to "application/json",
				"x-rpc-risky" to riskyHeader
			)
	}
}
