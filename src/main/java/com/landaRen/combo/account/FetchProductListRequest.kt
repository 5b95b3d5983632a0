package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * Builds the product list request: posts the body params and adds the common headers.
 */
class FetchProductListRequest(private val bodyParams: HashMap<String, Any?>) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    /**
     * Only the body params and common headers are set; unlike create-order, no skip_report_request
     * header is added.
     */
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.post(bodyParams)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
