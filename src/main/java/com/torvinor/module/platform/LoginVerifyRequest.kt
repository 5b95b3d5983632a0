/*
 * Posts the given parameter map on the supplied request builder, then passes it through the common
 * header step and returns that result, acting as a builder-to-builder function.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginVerifyRequest(private val params: HashMap<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // A set m__m whose isRedirect(0) is true takes over the call, and the POST below never
        // runs.
        m__m?.let { holder ->
            if (holder.isRedirect(0)) {
                return holder.invocationDispatch(0, this, arrayOf<Any?>(builder)) as OkHttpRequestBuilder
            }
        }
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
