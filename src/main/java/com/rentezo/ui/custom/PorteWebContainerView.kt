/*
 * Shows web pages in a content web view whose WebView and WebViewClient both come from the event
 * listener. Construction builds the parent view and then attaches a load subscriber to the
 * listener's client. That subscriber turns start, error and finish events into the container's
 * loading, error and done covers. A chrome client refreshes navigation on progress and opens
 * new-window requests in a separate web view.
 */
package com.rentezo.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.platform.account.sdk.ui.IPorteWebEventListener
import com.landaren.platform.account.sdk.webview.PorteBaseWebClient
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper

@SuppressLint("ViewConstructor")
internal class PorteWebContainerView(
    context: Context,
    private var eventListener: IPorteWebEventListener
) :
    JoyPadContentWebView(context) {

    /**
     * Set true by each load start and false by an http error, so finish only completes the loading
     * cover for a load that has not failed since it started.
     */
    private var isSuccess = false

    init {

        createWebParentView()
        initSetting()


        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                updateNavigationView()
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Ask the WebView for the link that requested the new window and open it separately
                val href = view?.handler?.obtainMessage()
                // Fills the message data with the focused link under the "url" key; if the view or
                // its handler is null, href stays null and nothing opens.
                view?.requestFocusNodeHref(href)

                val url = href?.data?.getString("url")
                if (!url.isNullOrEmpty()) {
                    PorteWebViewHelper.openMultiWebView(context, url)
                }
                // Returns true whether or not a url was found, and resultMsg is not sent.
                return true
            }
        }
    }

    private fun initSetting() {
        val client = eventListener.getWebViewClient()
        val showAnimDuration = resources.getInteger(android.R.integer.config_mediumAnimTime)

        client.registerSubscriber(object : PorteBaseWebClient.LoadUrlSubscriber {

            override fun onStart() {
                isSuccess = true
                if (isNavigationExist() && navigationBar.visibility == View.VISIBLE) {
                    webLoadingStart()
                }
            }

            override fun onError(url: String?) {
                if (!TextUtils.isEmpty(url)) {
                    if (url == null || url.startsWith("http")) {
                        isSuccess = false
                        loadingErrorAnimation()
                        webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP)
                        LoginFlowTracker.openWebError(url, "porte web load error")
                    }
                }
            }

            override fun finish(view: WebView?, url: String?) {
                if (isSuccess) {
                    // A finish that arrives before progress reaches 100 leaves the loading cover
                    // in place.
                    if (view?.progress == 100) {
                        webLoadingFinish()
                    }
                }
            }

            override fun updateTitle(title: String?) {

            }
        })
        // Set after the subscriber is registered, so the first load already reports to it.
        webView.webViewClient = client
    }

    override fun initWebView(context: Context): WebView {
        return eventListener.getWebView(context)
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
}
