/*
 * POSTs a PreCheckEntity as JSON and then runs the builder through
 * ComboNetClient.fullCommonHeader. Its output, not the headers chain's value, is what reaches the
 * caller.
 */
package com.landaRen.sdk.platform.common.http

import com.landaRen.sdk.platform.entity.PreCheckEntity
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class ManMachineVerifyConfigurer(
    private val checkEntity: PreCheckEntity,
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        // The entity object goes straight to post, not a RequestBody. The value of this chain is
        // not used afterwards.
        builder.post(checkEntity).headers(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
        )
        // Runs after the JSON headers are set on the same builder.
        return ComboNetClient.fullCommonHeader(builder)
    }
}
