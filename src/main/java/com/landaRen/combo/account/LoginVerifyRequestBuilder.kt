/*
 * Builds the login-verify request. Unless the patch hook redirects it, the builder posts the
 * parameter map given at construction as the body, and the result comes from
 * ComboNetClient.fullCommonHeader.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginVerifyRequestBuilder(
    private val params: HashMap<String, Any>
) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    companion object {
        // Patch hook; when set and redirecting, calls are dispatched to it instead.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {

        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            val result = director.invocationDispatch(0, this, arrayOf(builder))
            return result as OkHttpRequestBuilder
        }

        // The map is held by reference, so changes its owner makes before invoke runs show up in
        // the posted body.
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
