package com.landaRen.support.web

import android.webkit.WebViewClient

/**
 * The SDK's common base for its web view clients; the page callbacks keep WebViewClient's
 * behaviour unless a subclass overrides them.
 */
open class BaseWebViewClient : WebViewClient()
