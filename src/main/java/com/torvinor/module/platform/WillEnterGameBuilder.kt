/*
 * Keeps a fixed parameter map and, on each invoke, hands it to the builder's post before returning
 * the result of ComboNetClient.fullCommonHeader.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WillEnterGameBuilder(
    private val params: Map<String, Any?>
) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // A redirect at index 0 replaces both the post and the header step.
        if (null != runtimeDirector && runtimeDirector!!.isRedirect(0)) {
            return runtimeDirector!!.invocationDispatch(0, this, arrayOf(builder)) as OkHttpRequestBuilder
        }
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
