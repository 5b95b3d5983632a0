/*
 * Prepares the will-enter-game request as a POST of the constructor's params map with the common
 * headers added. It returns the builder that fullCommonHeader gives back, or, when the director
 * redirects index 0, the director's result cast to OkHttpRequestBuilder.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class StartWillEnterGameRequestInitializer(private val params: HashMap<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder{
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val modifyRuntimeDirector = m__m
        return if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(builder)
            ) as OkHttpRequestBuilder
        } else {
            builder.post(params)
            ComboNetClient.fullCommonHeader(builder)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
