/*
 * Configures a JSON POST of the held RequestBody and sends lang in the X-Rpc-Language header.
 */
package com.landaRen.sdk.platform.common.http

import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import okhttp3.RequestBody

internal class ReactivateAccountConfigurer(
    private val body: RequestBody,
    private val lang: String,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        return builder.post(body).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "X-Rpc-Language" to lang,
        )
    }
}
