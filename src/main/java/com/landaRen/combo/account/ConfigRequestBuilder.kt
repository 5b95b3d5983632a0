/*
 * Builds the query part of a config request. Unless the patch hook takes the call, it adds app,
 * channel and client-type query parameters read from SDKInfo, then passes the builder to
 * ComboNetClient.fullCommonHeader and returns that call's result.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ConfigRequestBuilder : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    // Patch hook; when set and redirecting, calls are dispatched to it instead.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {

        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            val result = director.invocationDispatch(
                0,
                this@ConfigRequestBuilder,
                arrayOf(builder)
            )
            // The cast throws if the dispatched result is not an OkHttpRequestBuilder, including
            // when it is null.
            return result as OkHttpRequestBuilder
        }

        val info = SDKInfo
        val params = arrayOf<Pair<String, String>>(
            "app_id" to info.envInfo.appId.toString(),
            "channel_id" to info.channelId.toString(),
            "client_type" to info.clientType.toString()
        )
        // Queries are added before the common headers are applied, and the result is whatever
        // builder fullCommonHeader returns.
        builder.sortQueries(*params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
