/*
 * Registers a factory for the system web core through AutoService; it builds a plain CommWebView
 * for whatever context it is given.
 */
package com.landaren.sora.web.core

import android.content.Context
import com.landaren.sora.web.core.config.SoraWebConfig
import com.landaren.sora.web.core.sys.CommWebView
import com.google.auto.service.AutoService

@AutoService(IWebViewBuilder::class)
class WebViewBuilder : IWebViewBuilder {
    override fun webCoreId(): SoraWebConfig.WebCore = SoraWebConfig.WebCore.WEB_CORE_SYS

    override fun getWebView(context: Context): IWebView {
        return CommWebView(context)
    }
}
