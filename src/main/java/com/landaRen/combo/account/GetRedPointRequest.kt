/*
 * Builds a red-point request by setting the builder to POST the given params, then returning
 * whatever ComboNetClient.fullCommonHeader returns for it.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.util.HashMap

class GetRedPointRequest(private val params: HashMap<*, *>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
