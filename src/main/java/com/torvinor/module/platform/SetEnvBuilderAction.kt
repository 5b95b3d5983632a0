/*
 * Decorates an outgoing request as a singleton: it adds app_id, channel_id and client_type query
 * values from SDKInfo through sortQueries, then returns whatever ComboNetClient.fullCommonHeader
 * returns for the builder.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object SetEnvBuilderAction : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        m__m?.let {
            if (it.isRedirect(0)) {
                // The redirected result is cast, so the call throws if the dispatch returns
                // anything other than an OkHttpRequestBuilder.
                return it.invocationDispatch(0, this, arrayOf(builder)) as OkHttpRequestBuilder
            }
        }
        builder.sortQueries(
            "app_id" to SDKInfo.envInfo.appId.toString(),
            "channel_id" to SDKInfo.channelId.toString(),
            "client_type" to SDKInfo.clientType.toString()
        )
        return ComboNetClient.fullCommonHeader(builder)
    }
}
