/*
 * Decorates the will-enter-game request: it posts the captured params as the body, then returns
 * whatever ComboNetClient.fullCommonHeader returns for the builder, unless m__m redirects index 0.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WillEnterGameAction(private val params: HashMap<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, arrayOf(builder)) as OkHttpRequestBuilder
            }
        }
        // The HashMap is held by reference, so entries changed after construction still appear in
        // the request.
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
