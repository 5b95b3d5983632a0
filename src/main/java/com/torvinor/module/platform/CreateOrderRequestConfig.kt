/*
 * Configures the order-creation request: the params become the POST body, a skip_report_request
 * header is set, and then the builder returned by ComboNetClient.fullCommonHeader is the one the
 * request uses.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreateOrderRequestConfig(val params: HashMap<String, Any>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    /**
     *   请求配置
     */
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(builder)) as OkHttpRequestBuilder
        }
        builder.post(params)
        //下单不进行异常上报
        builder.header("skip_report_request", "true")
        return ComboNetClient.fullCommonHeader(builder)
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
