/*
 * Declares the contract for a handler that a page calls from JavaScript: invoke gets the WebView,
 * the page's JSON arguments, the name of the function to answer, and two logging labels.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

interface BaseBridge : Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): BaseBridge {
        val runtimeDirector = runtimeDirector
        // When the shared director is set and redirects index 0, it produces the copy from this;
        // otherwise the platform clone result is cast to BaseBridge.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, null, arrayOf<Any?>(this)) as BaseBridge
        }
        return super.clone() as BaseBridge
    }

    fun invoke(
        webView: WebView?,
        data: JSONObject?,
        callback: String?,
        webviewType: WebviewType?,
        webviewName: String?
    )

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
