/*
 * Turns a request builder into a POST of the stored parameter map with the common headers added,
 * and serves as a builder-to-builder function.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ProductListRequest(private val paramsH: HashMap<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(request: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // If m__m is set and isRedirect(0) is true, its dispatched result is returned and nothing
        // below runs.
        m__m?.let { holder ->
            if (holder.isRedirect(0)) {
                return holder.invocationDispatch(0, this, arrayOf<Any?>(request)) as OkHttpRequestBuilder
            }
        }
        // This is only a second reference to the incoming builder, so post and the header call
        // both act on the object that was passed in.
        val builder: OkHttpRequestBuilder = request
        builder.post(paramsH)
        return ComboNetClient.fullCommonHeader(builder)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
