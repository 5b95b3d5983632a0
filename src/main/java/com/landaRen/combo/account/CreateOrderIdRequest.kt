package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * Builds the create-order request: posts the params and adds the common headers.
 */
class CreateOrderIdRequest(private val params: HashMap<String, Any?>) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    /**
     * The body and skip_report_request header are set first; the common headers are applied last
     * and their builder is returned.
     */
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.post(params)
        builder.header("skip_report_request","true")
        return ComboNetClient.fullCommonHeader(builder)
    }
}
