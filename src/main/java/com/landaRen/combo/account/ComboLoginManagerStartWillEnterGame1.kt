/*
 * Request customizer for the will-enter-game check that posts the given parameters as the body and
 * adds the common headers.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

class ComboLoginManagerStartWillEnterGame1(private val params: HashMap<String, Any>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
