/*
 * Hosts one web page taken from the launching intent: onCreate sets window flags for notched or
 * regular screens and inflates the subclass layout. It then finishes at once if the URL is blank
 * or rejected by UrlHandler, and only after that check calls initViews and then init. Back presses
 * walk the web history before closing, and finish releases the web view container.
 */
package com.landaren.sora.web.core

import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.webkit.ValueCallback
import androidx.appcompat.app.AppCompatActivity
import com.landaren.sora.web.core.helper.UrlHandler
import com.landaren.sora.web.core.jsbridge.JsBridge
import kotlinx.android.synthetic.main.sora_activity_com_webview.*
import com.landaRen.support.utils.StatusBarUtils
import com.landaRen.support.view.ViewUtils

@Suppress("LeakingThis")
abstract class CommWebActivity : AppCompatActivity(),
    WebClientListener,
    JsBridge.CloseListener,
    JsBridge.CallbackListener {

    companion object {
        const val URL_KEY = "activity_web_view_url"
        const val ORIENTATION_KEY = "activity_web_view_orientation"
    }

    /**
     * Current page URL, set from the intent in onCreate and updated whenever
     * shouldOverrideUrlLoading lets a navigation through.
     */
    var url = ""

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (Build.VERSION.SDK_INT in 21..22) {
            // The override configuration is not applied on API 21-22
        } else {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    override fun finish() {
        val container = mComWebview
        ViewUtils.releaseWebView(container)
        super.finish()
    }

    override fun onClose() {
        finish()
    }

    override fun onBackPressed() {
        WebLogger.log("mComWebview.canGoBack() ->" + mComWebview.canGoBack())
        if (mComWebview.canGoBack()) mComWebview.goBack() else finish()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when {
            ViewUtils.hasNotch(windowManager) -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                StatusBarUtils.setTransparent(window)
            }
            else -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }

        url = intent?.getStringExtra(URL_KEY) ?: ""
        // The layout is inflated before the URL check, so the synthetic view references used by
        // finish exist even when the activity closes early.
        setContentView(getLayoutId())

        if (url.isBlank() || !UrlHandler.isAllowedUrl(url)) {
            finish()
            return
        }

        initViews()

        init()
    }

    /**
     * Titles longer than 18 characters are cut to their first 18 plus an ellipsis, so a
     * 25-character title shows as 21 characters; null shows as empty text.
     */
    override fun onReceivedTitle(title: String?) {
        val titleTxt =
            if (title != null && title.length > 18) title.substring(0, 18) + "..."
            else title

        val textView = mComWebviewTvTitle
        textView.text = titleTxt ?: ""
    }

    override fun onProgressChanged(newProgress: Int) {

    }

    override fun onPageStarted(url: String?) {

    }

    override fun onPageFinished(url: String?) {

    }

    override fun onPageError(url: String?) {

    }

    /**
     * Returning true blocks navigation to URLs UrlHandler does not allow; otherwise the URL is
     * recorded, and false lets the web view load it.
     */
    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        if (!UrlHandler.isAllowedUrl(url)) {
            return true
        }
        this.url = url ?: ""
        return false
    }

    override fun onShowFileChooser(valueCallback: ValueCallback<Array<Uri>>?): Boolean {
        return true
    }
}
