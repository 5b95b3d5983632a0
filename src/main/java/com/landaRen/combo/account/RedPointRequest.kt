package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

/**
 * Builds the red point request: posts the params and adds the common headers.
 */
class RedPointRequest(private val params: HashMap<String, Any>) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    /**
     * The params are posted as the body; the common headers are applied last and their builder is
     * returned.
     */
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
