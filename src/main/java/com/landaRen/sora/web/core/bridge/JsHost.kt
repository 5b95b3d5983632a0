package com.landaren.sora.web.core.bridge

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.landaren.sora.web.core.IWebView

/**
 * What a JS method handler is given: the page's web view and its screen.
 */
interface JsHost {
    fun getWebView(): IWebView

    fun getActivity(): Activity

    fun getLifecycleOwner(): LifecycleOwner
}
