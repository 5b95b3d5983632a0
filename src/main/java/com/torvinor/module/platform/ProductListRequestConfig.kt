/*
 * Request configuration for the product price list: the given map is posted as the body, and
 * ComboNetClient.fullCommonHeader adds the common headers to the builder it returns. If the m__m
 * director claims index 0, its result is cast and used as the builder instead.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ProductListRequestConfig(val paramsH: Map<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(builder)) as OkHttpRequestBuilder
        }
        builder.post(paramsH)
        return ComboNetClient.fullCommonHeader(builder)
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
