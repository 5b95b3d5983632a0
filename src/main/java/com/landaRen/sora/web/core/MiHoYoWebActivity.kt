/*
 * Concrete web activity that launches with a URL and orientation, picks a web engine through
 * service-loaded IWebViewBuilder factories, and wires a JsBridge into the page. The base onCreate
 * runs first and, for an allowed URL, calls initViews and init; this class then applies the
 * requested orientation and attaches WebViewHelper. Calls from the page reach onH5CallBack and are
 * dispatched on the UI thread, while close requests from the bridge end in finish.
 */
package com.landaren.sora.web.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bridge.JsBridgeMethodImpl
import com.landaren.sora.web.core.sys.CommWebView
import com.landaren.sora.web.core.helper.WebViewHelper
import com.landaren.sora.web.core.helper.UrlHandler
import com.landaren.sora.web.core.webconfig.WebConfigManager
import com.landaren.sora.web.core.serviceloader.ServiceProviders
import com.landaRen.cloudgames.Nap.R
import com.landaren.sora.web.core.jsbridge.JsBridge
import kotlinx.android.synthetic.main.sora_activity_com_webview.*

open class MiHoYoWebActivity : CommWebActivity(), WebHost {

    companion object {
        /**
         * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, hence
         * the check; orientation takes Configuration constants and defaults to portrait.
         */
        fun launch(mContext: Context, url: String, orientation: Int = Configuration.ORIENTATION_PORTRAIT) {
            val intent = Intent(mContext, MiHoYoWebActivity::class.java)
            intent.putExtra(URL_KEY, url)
            intent.putExtra(ORIENTATION_KEY, orientation)
            if (mContext !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mContext.startActivity(intent)
        }
    }

    open val defaultOrientation: Int = Configuration.ORIENTATION_PORTRAIT

    override fun getStartUrl(): String {
        return url
    }

    @SuppressLint("JavascriptInterface")
    override fun init() {

        // The first loaded builder whose core id matches the configured web core supplies the
        // view; if none matches, the system CommWebView is used.
        val iWebView: IWebView =
            ServiceProviders.load(IWebViewBuilder::class.java).asSequence()
                .find { it.webCoreId() == WebConfigManager.get().webCore }
                ?.getWebView(applicationContext)
                ?: CommWebView(this)

        WebLogger.log("web core is x5 : ${iWebView.isX5Core()}")

        mComWebview.webViewImpl = iWebView
        mComWebview.setWebClientListener(this)

        val jsBridge = JsBridge()
        jsBridge.addCloseListener(this)
        jsBridge.addCallbackListener(this)

        // The same bridge object is exposed to the page under both names.
        mComWebview.addJavascriptInterface(jsBridge, "MiHoYoJSInterface")
        mComWebview.addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke")

        // Loading comes last, so the client listener and JS interfaces are in place before the
        // page starts.
        loadUrl2(url)

    }

    override fun getLayoutId(): Int {
        return R.layout.sora_activity_com_webview
    }

    override fun initViews() {
        mComWebviewIvBack.setOnClickListener {
            if (mComWebview.canGoBack()) {
                mComWebview.goBack()
            } else {
                finish()
            }
        }

        mComWebviewIvClose.setOnClickListener {
            finish()
        }
    }

    open fun applyOrientation(url: String?) {
        // Configuration orientation values are mapped to ActivityInfo ones, e.g.
        // ORIENTATION_LANDSCAPE becomes SCREEN_ORIENTATION_LANDSCAPE; any other value is used
        // directly as the requested orientation.
        val orientation = intent.getIntExtra(ORIENTATION_KEY, defaultOrientation)
        requestedOrientation = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> orientation
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置横竖屏
        applyOrientation(url)

        WebViewHelper.attach(this)
    }

    fun loadUrl2(url: String) {
        // A login URL first clears the stored login state through UrlHandler.
        if (UrlHandler.isLoginUrl(url)) {
            UrlHandler.clearLoginState()
        }

        WebLogger.log("loadUrl : $url")
        mComWebview.loadUrl(url)
    }

    override fun onH5CallBack(bean: JSJsonParamsBean) {
        WebLogger.log("onH5CallBack method: ${bean.method} type: ${bean.type}")
        // The bridge callback may arrive off the main thread, so dispatch is posted to the UI
        // thread.
        runOnUiThread {
            JsBridgeMethodImpl.dispatch(this, bean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mComWebview.destroy()
    }

    override fun getWebView(): IWebView {
        return mComWebview
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean {
        return false
    }
}
