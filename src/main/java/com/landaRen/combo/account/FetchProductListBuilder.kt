/*
 * Acts as a builder function: posts the string-only body parameters, then returns
 * ComboNetClient.fullCommonHeader applied to that builder.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class FetchProductListBuilder(private val bodyParams: HashMap<String, String>) :
    (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    override fun invoke(t: OkHttpRequestBuilder): OkHttpRequestBuilder {
        t.post(bodyParams)
        return ComboNetClient.fullCommonHeader(t)
    }
}
