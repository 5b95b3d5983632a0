/*
 * Forwards page-finished and title events from a WebView to one optional subscriber and intercepts
 * links that use the URL_KEY scheme. An intercepted link whose authority is "title" updates the
 * subscriber's title. Any other authority is sent to InvokeNotify with the full URL, and every
 * other URL goes to the base client. As in the dialog, each override dispatches by index through
 * m__m when redirected.
 */
package com.torvinor.module.notice

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.web.BaseWebViewClient
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseWebClient : BaseWebViewClient() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        val URL_KEY = "uniwebview://"
    }
    interface LoadUrlSubscriber {
        fun finish(url: String?)
        fun onError()
        fun updateTitle(title: String?)
    }

    /**
     * Only one subscriber is held at a time. While it is null, finish and title events are
     * dropped.
     */
    var subscriber: LoadUrlSubscriber? = null
    private var isFirst = true
    override fun onPageFinished(view: WebView?, url: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {

            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(view, url))
        } else {

            // The subscriber hears about completion before the base client's handling runs.
            subscriber?.finish(url)
            super.onPageFinished(view, url)
        }

    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(2) == true) {
             runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(view, url)) as Boolean
        } else {
            ComboLog.d("shouldOverrideUrlLoading url1 :" + url)
            // A null or empty url is left to the base client.
            if (TextUtils.isEmpty(url)) {
                super.shouldOverrideUrlLoading(view, url)
            } else if (url!!.startsWith(URL_KEY)) {
                var data = Uri.parse(url)
                when (data.authority) {
                    "title" -> {
                        val title = data.getQueryParameter("title")
                        subscriber?.updateTitle(title)
                        true

                    }
                    else -> {
                        InvokeNotify.notify("uniwebview", url)
                        true
                    }
                }
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

    }


}
