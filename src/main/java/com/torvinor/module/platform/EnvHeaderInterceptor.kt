/*
 * Prepares an outgoing request as a function over OkHttpRequestBuilder: it passes app, channel and
 * client-type query values from SDKInfo to sortQueries, then returns whatever
 * ComboNetClient.fullCommonHeader makes of the builder.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object EnvHeaderInterceptor: (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // When runtimeDirector is set and reports a redirect for index 0, invocationDispatch
        // handles the call and its result is cast back, so neither step below runs.
        if (null != runtimeDirector && runtimeDirector!!.isRedirect(0)) {
            return runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any>(builder)) as OkHttpRequestBuilder
        }
        builder.sortQueries(
            "app_id" to SDKInfo.envInfo.appId.toString(),
            "channel_id" to SDKInfo.channelId.toString(),
            "client_type" to SDKInfo.clientType.toString()
        )
        return ComboNetClient.fullCommonHeader(builder)
    }
}
