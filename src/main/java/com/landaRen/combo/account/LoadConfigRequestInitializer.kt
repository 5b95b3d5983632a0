/*
 * Prepares the config request by adding app, channel and client-type query parameters taken from
 * SDKInfo. It then applies the common headers through ComboNetClient and returns the builder that
 * fullCommonHeader gives back. When the director claims index 0, its result is cast to
 * OkHttpRequestBuilder and returned instead.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object LoadConfigRequestInitializer : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val modifyRuntimeDirector = m__m
        return if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(builder)
            ) as OkHttpRequestBuilder
        } else {
            builder.sortQueries(
                "app_id" to SDKInfo.envInfo.appId.toString(),
                "channel_id" to SDKInfo.channelId.toString(),
                "client_type" to SDKInfo.clientType.toString(),
            )
            ComboNetClient.fullCommonHeader(builder)
        }
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
