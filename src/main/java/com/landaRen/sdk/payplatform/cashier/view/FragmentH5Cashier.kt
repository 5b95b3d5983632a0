/*
 * Shows the web cashier page in a WebView and passes its events on to the host activity. When the
 * view is created, the fragment first registers observers on its own view model. It then takes
 * either the preloaded WebView or a new transparent one limited to the cashier origin, attaches
 * the JavaScript bridge backed by that view model, loads the current cashier URL and starts the
 * view model's timer. The bridge feeds the view model, and this fragment forwards its live data to
 * the activity-scoped container view model as loading, cashier-choice, close and pay-result
 * signals, while script strings from it run in the page. On detach the WebView is destroyed and
 * the preload state is cleared.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig
import com.landaren.sdk.payplatform.cashier.viewmodel.VMContainer
import com.landaren.sdk.payplatform.cashier.viewmodel.VMH5Cashier
import com.landaren.sdk.payplatform.cashier.webview.CashierJsBridge
import com.landaren.sdk.payplatform.cashier.webview.DefaultWebView
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLasionPayH5CashierBinding
import com.landaren.sdk.payplatform.utils.LasionLog

import java.util.LinkedHashMap

internal class FragmentH5Cashier : Fragment() {

    /**
     * Assigned in onCreateView; as a lateinit property, reading it before then throws.
     */
    private lateinit var h5CashierLayout: FragmentLasionPayH5CashierBinding
    /**
     * Null until initWebView runs and again after onDetach; every use is a safe call, so late
     * events do nothing.
     */
    private var h5CashierWebView: DefaultWebView? = null
    private val h5CashierVM by viewModels<VMH5Cashier>()
    /**
     * Shared with the host activity, so values posted here drive the activity rather than this
     * fragment.
     */
    private val containerVM by activityViewModels<VMContainer>()

    /**
     * The observers are bound to viewLifecycleOwner, so this must run after the view exists. It
     * runs before the page loads so that no early event is missed; postValue delivers later on the
     * main thread, not inline.
     */
    private fun initViewModel() {
        LasionLog.v("initViewModel")
        h5CashierVM.loadSuccess.observe(viewLifecycleOwner) {
            LasionLog.i("loadSuccess")
            CashierConfig.finalNativeCashier = false
            containerVM.showLoading.postValue(false)
            containerVM.userH5Cashier.postValue(true)
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["pay_platform_stage"] = "show_h5_cashier_success"
            H5LogTrack.reportH5Log(map)
        }
        // Unlike success, failure leaves showLoading and finalNativeCashier untouched and only
        // clears userH5Cashier.
        h5CashierVM.loadError.observe(viewLifecycleOwner) {
            LasionLog.w("loadError")
            containerVM.userH5Cashier.postValue(false)
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["pay_platform_stage"] = "show_h5_cashier_failed"
            H5LogTrack.reportH5Log(map)
        }
        h5CashierVM.cashierClose.observe(viewLifecycleOwner) {
            LasionLog.i("cashierClose")
            containerVM.closeActivity.postValue(true)
        }
        h5CashierVM.loadJsFunction.observe(viewLifecycleOwner) {
            LasionLog.d("loadJsFunction $it")
            // Each emitted string runs as script in the current page, with the result ignored.
            h5CashierWebView?.evaluateJavascript(it, null)
        }
        h5CashierVM.payResultFunc.observe(viewLifecycleOwner) {
            LasionLog.d("payResultFunc")
            containerVM.payResultFunc.postValue(it)
        }
    }

    /**
     * Whether the url has the scheme, host and port of the cashier page, the only origin whose
     * pages may get the payment bridge.
     */
    private fun isCashierOrigin(url: String?): Boolean {
        // A null url becomes an empty string, whose parsed scheme and host are null, so it matches
        // only if the cashier URL lacks them too. Uri.getPort gives -1 when no port is written, so
        // a URL with an explicit 443 does not match the same URL written without a port.
        val target = Uri.parse(url ?: "")
        val cashier = Uri.parse(CashierConfig.currentH5CashierURL)
        return target.scheme == cashier.scheme && target.host == cashier.host && target.port == cashier.port
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        LasionLog.v("initWebView")
        // The preloaded branch keeps whatever client and settings the preload gave it; only a new
        // WebView gets the client below.
        val preload = PreloadConfig.webviewEnable()
        if (preload) {
            LasionLog.v("initWebView use preload webview")
            h5CashierWebView = PreloadConfig.h5CashierWebView
        } else {
            LasionLog.v("initWebView use new create webview")
            // Built on the application context, so the WebView holds no reference to the activity.
            h5CashierWebView = DefaultWebView(h5CashierLayout.root.context.applicationContext)

            // Colour, drawable and zero alpha are all transparent, so whatever lies beneath shows
            // through until the page paints.
            val bgTransition: Drawable = ColorDrawable(Color.TRANSPARENT)
            h5CashierWebView?.setBackgroundColor(Color.TRANSPARENT)
            h5CashierWebView?.background = bgTransition
            h5CashierWebView?.background?.alpha = 0

            h5CashierWebView?.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // 避免跳转到外部浏览器打开网页
            h5CashierWebView?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    LasionLog.v("onPageFinished $url")
                    super.onPageFinished(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    LasionLog.v("onPageStarted |$url")
                    super.onPageStarted(view, url, favicon)
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    LasionLog.w("onReceivedError $errorCode | $description | $failingUrl")
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }

                // Returning the default (false) lets this webview load a cashier URL itself instead
                // of handing it to another app. A URL of another origin is not loaded at all.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    LasionLog.v("shouldOverrideUrlLoading url |$url")
                    // Traced: a URL of another origin makes isCashierOrigin false, so this returns
                    // true and the navigation is cancelled. A same-origin URL falls to super,
                    // which returns false, so the WebView loads it.
                    return !isCashierOrigin(url) || super.shouldOverrideUrlLoading(view, url)
                }

                // Like the older overload, this only logs; neither error handler posts loadError
                // or changes any state.
                @RequiresApi(23)
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    LasionLog.w("onReceivedError ${request?.url} | ${request?.requestHeaders} | ${request?.method} | ${request?.isForMainFrame} | ${error?.errorCode} | ${error?.description}")
                    super.onReceivedError(view, request, error)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    LasionLog.v("shouldOverrideUrlLoading request |$request")
                    // Applies the same origin rule to the request-based callback that newer
                    // Android versions call.
                    return !isCashierOrigin(request?.url?.toString()) || super.shouldOverrideUrlLoading(view, request)
                }
            }
        }

        // Attached on both branches and before loadUrl, so the page can call the bridge from its
        // first script.
        h5CashierWebView?.addJavascriptInterface(CashierJsBridge(h5CashierVM), "MiHoYoSDKInvoke")

        h5CashierLayout.root.addView(h5CashierWebView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LasionLog.v("onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LasionLog.v("onCreateView")
        h5CashierLayout = FragmentLasionPayH5CashierBinding.inflate(inflater)
        return h5CashierLayout.root
    }

    /**
     * Teardown happens at detach, not in onDestroyView. The WebView is destroyed even when it came
     * from preload, and the preload is then cleared so that the destroyed instance is not handed
     * out again.
     */
    override fun onDetach() {
        super.onDetach()
        LasionLog.d("onDetach")

        h5CashierWebView?.stopLoading()
        h5CashierWebView?.removeAllViews()
        h5CashierWebView?.destroy()
        h5CashierWebView = null

        PreloadConfig.clearPreloadWeb()
    }

    override fun onResume() {
        super.onResume()
        LasionLog.d("onResume")
        // Forwards the resume to the view model, so it can react each time the cashier returns to
        // the foreground.
        h5CashierVM.fragmentOnResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LasionLog.i("onViewCreated")

        initViewModel()
        initWebView()

        LasionLog.i("onViewCreated load ${CashierConfig.currentH5CashierURL}")
        // Runs after initWebView, so the bridge and client are in place; the timer starts only
        // once loading has begun.
        h5CashierWebView?.loadUrl(CashierConfig.currentH5CashierURL)
        h5CashierVM.startTimer()

        val map: MutableMap<String, Any> = LinkedHashMap()
        // One of three stage reports, together with the success and failure ones sent from the
        // observers.
        map["pay_platform_stage"] = "show_h5_cashier"
        H5LogTrack.reportH5Log(map)
    }
}
