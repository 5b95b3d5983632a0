/*
 * Keeps one process-wide WebView that loads the H5 cashier page ahead of time, so a later screen
 * can take it over. startPreloadWebCashier posts the setup to the main thread. There it stops if
 * the cashier is blocked, the preload flag is off or a view already exists. Otherwise it builds a
 * transparent, full-size view whose client cancels navigation to any other origin, marks setup
 * done and starts the load. webviewEnable offers the view only while it is set up and not attached
 * to a window. clearPreloadWeb destroys it only when it is detached and leaves an attached view in
 * place.
 */
package com.landaren.sdk.payplatform.cashier.preload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.webview.DefaultWebView
import com.landaren.sdk.payplatform.utils.LasionLog

object PreloadConfig {

    /**
     * Read when the posted task runs, not when startPreloadWebCashier is called; while it is
     * false, every preload request ends without creating a view.
     */
    var webPreloadABResult: Boolean = false
    /**
     * Set to true just before loadUrl, so it means the view is configured and the load has been
     * issued, not that the page has finished; startPreloadWebCashier and clearPreloadWeb set it
     * back to false.
     */
    private var h5CashierWebViewInitFinished: Boolean = false


    /**
     * Stays null until the task posted by startPreloadWebCashier creates it, and returns to null
     * in clearPreloadWeb; only this object can assign it.
     */
    var h5CashierWebView: DefaultWebView? = null
        private set

    fun clearPreloadWeb() {
        // A null windowToken means the view is not attached to a window, or there is no view; with
        // no view the safe calls do nothing and only the flag is reset.
        if (h5CashierWebView?.windowToken == null) {
            LasionLog.d("onDetach clearPreloadWeb")
            h5CashierWebViewInitFinished = false
            h5CashierWebView?.stopLoading()
            h5CashierWebView?.removeAllViews()
            h5CashierWebView?.destroy()
            h5CashierWebView = null
        } else {
            LasionLog.w("clearPreloadWeb but window token not null")
        }
    }

    /**
     * Whether the url has the scheme, host and port of the cashier page preloaded here, the only
     * origin whose pages may get the payment bridge.
     */
    private fun isCashierOrigin(url: String?): Boolean {
        val target = Uri.parse(url ?: "")
        // Built from the same expression as the URL passed to loadUrl: the combo interface's
        // domain if set, else the environment template formatted with gameBiz.
        val cashier = Uri.parse(
            LasionConfig.comboInterface?.h5CashierDomainUrl
                ?: String.format(LasionConfig.currentNativeInnerEnv.h5Url, LasionConfig.gameBiz)
        )
        return target.scheme == cashier.scheme && target.host == cashier.host && target.port == cashier.port
    }

    /**
     * The flag is reset at once on the calling thread, before the posted task checks anything.
     */
    fun startPreloadWebCashier(context: Context) {
        h5CashierWebViewInitFinished = false
        // WebView must be created and driven on the main thread, so posting lets callers start the
        // preload from any thread.
        Handler(Looper.getMainLooper()).post {
            if (CashierConfig.blockH5Cashier || !webPreloadABResult) {
                LasionLog.v("startPreloadWebCashier return ${CashierConfig.blockH5Cashier} | ${!webPreloadABResult}")
                return@post
            }
            if (h5CashierWebView != null) {
                LasionLog.v("startPreloadWebCashier duplicate init")
                return@post
            }
            LasionLog.v("startPreloadWebCashier init webview")
            // Uses the application context, so the long-lived cached view does not hold on to the
            // component that started the preload.
            val applyContext = context.applicationContext
            h5CashierWebView = DefaultWebView(applyContext)
            // 设置背景透明
            val black = ColorDrawable(Color.TRANSPARENT)
            h5CashierWebView?.setBackgroundColor(Color.TRANSPARENT)
            h5CashierWebView?.background = black
            h5CashierWebView?.background?.alpha = 0
            // MATCH_PARENT layout params let whatever container later adds the view fill it
            // without setting params again.
            h5CashierWebView?.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            h5CashierWebView?.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    LasionLog.v("shouldOverrideUrlLoading url |$url")
                    // Returning true cancels the navigation. Any URL outside the cashier origin
                    // never loads in this view, while same-origin URLs fall through to the default
                    // handling.
                    return !isCashierOrigin(url) || super.shouldOverrideUrlLoading(view, url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    LasionLog.v("shouldOverrideUrlLoading request |$request")
                    // Same origin check for the request-based overload, which newer API levels
                    // call instead of the string one.
                    return !isCashierOrigin(request?.url?.toString()) || super.shouldOverrideUrlLoading(view, request)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    LasionLog.v("onPageStarted |$url")
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    LasionLog.v("onPageFinished $url")
                    super.onPageFinished(view, url)
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // Only logs; the error handling of the base class is kept.
                    LasionLog.w("onReceivedError $errorCode | $description | $failingUrl")
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }

                @RequiresApi(Build.VERSION_CODES.M)
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    LasionLog.w("onReceivedError ${request?.url} | ${request?.requestHeaders} | ${request?.method} | ${request?.isForMainFrame} | ${error?.errorCode} | ${error?.description}")
                    super.onReceivedError(view, request, error)
                }
            }
            h5CashierWebViewInitFinished = true
            h5CashierWebView?.loadUrl(
                LasionConfig.comboInterface?.h5CashierDomainUrl
                    ?: String.format(
                        LasionConfig.currentNativeInnerEnv.h5Url,
                        LasionConfig.gameBiz
                    )
            )
            LasionLog.v("startPreloadWebCashier init finish")
        }
    }


    /**
     * webui使用时注意加载情况
     */
    fun webviewEnable(): Boolean {
        LasionLog.v("webviewEnable $h5CashierWebViewInitFinished | ${h5CashierWebView != null} | ${h5CashierWebView?.windowToken == null}")
        // Once a screen attaches the view to its window, windowToken becomes non-null and the view
        // stops being offered for reuse.
        return h5CashierWebViewInitFinished && h5CashierWebView != null && h5CashierWebView?.windowToken == null
    }
}
