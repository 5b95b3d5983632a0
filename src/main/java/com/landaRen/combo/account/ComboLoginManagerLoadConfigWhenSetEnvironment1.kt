/*
 * Request customizer for the config load: it sets app, channel and client-type query parameters,
 * then applies the common headers.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

object ComboLoginManagerLoadConfigWhenSetEnvironment1 : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.sortQueries(
            "app_id" to SDKInfo.envInfo.appId.toString(),
            "channel_id" to SDKInfo.channelId.toString(),
            "client_type" to SDKInfo.clientType.toString()
        )
        // Headers are applied after the queries are set, and the resulting builder is returned.
        return ComboNetClient.fullCommonHeader(builder)
    }
}
