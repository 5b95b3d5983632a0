/*
 * Hook applied to the gray-config request that adds biz_key from SDKInfo.gameBiz() and client_type
 * as query pairs and returns the builder that sortQueries gives back.
 */
package com.torvinor.framework.drm.impl

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object GrayConfigRequestConfig : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(config: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // When a runtimeDirector is set and flags index 0, invocationDispatch handles the builder
        // instead.
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, arrayOf(config)) as OkHttpRequestBuilder
            }
        }

        return config.sortQueries(
            "biz_key" to SDKInfo.gameBiz(),
            "client_type" to SDKInfo.clientType.toString()
        )
    }

    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
