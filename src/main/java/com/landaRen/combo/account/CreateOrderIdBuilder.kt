/*
 * Applies the given params to a request builder via post, then passes it through
 * ComboNetClient.fullCommonHeader.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class CreateOrderIdBuilder(private val params: HashMap<String, Any>) :
    (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(t: OkHttpRequestBuilder): OkHttpRequestBuilder {
        t.post(params)
        // The caller receives fullCommonHeader's result.
        return ComboNetClient.fullCommonHeader(t)
    }
}
