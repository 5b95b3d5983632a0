/*
 * Request configuration that posts the given params map, whose values may be null, as the body and
 * returns the builder after ComboNetClient.fullCommonHeader has added the common headers.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginVerifyRequestConfig(val params: Map<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(buil: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(buil)) as OkHttpRequestBuilder
        }
        buil.post(params)
        return ComboNetClient.fullCommonHeader(buil)
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
