/*
 * Contract for a pluggable factory that names its web core and creates the matching web view.
 */
package com.landaren.sora.web.core

import android.content.Context
import androidx.annotation.Keep
import com.landaren.sora.web.core.config.SoraWebConfig

@Keep
interface IWebViewBuilder {
    fun webCoreId(): SoraWebConfig.WebCore

    fun getWebView(context: Context): IWebView
}
