/*
 * Shows one agreement page in a full-screen web view that takes up the whole activity. onCreate
 * reads the agreement_type extra and picks a URL: a marketing URL or an outer third-party URL from
 * the intent, or one built from UAContext. When the config is oversea, the URL is passed through
 * LogRetentionHelper before loading. Back presses and joypad close events all go through
 * onBackInvoked, which plays the web view's close animation and then finishes. On API 28 and up,
 * when the SDK activity is portrait, cutout insets resize the web view's navigation bar.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.DisplayCutout
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.annotation.RequiresApi

import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.ua.constants.AgreementType
import com.torvinor.module.ua.constants.UADomain
import com.torvinor.module.ua.view.ExWebView
import com.torvinor.support.base.BaseLifeCyleActivity
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.LiuHaiScreenUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.StatusBarUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.MHYCombo
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.utilities.LogRetentionHelper

/**
 * Implements IJoyPadCloseEventProcessor so the web view, once registered in onCreate, can hand
 * joypad close events back to this activity.
 */
class WebActivity : BaseLifeCyleActivity(), IJoyPadCloseEventProcessor {
    /**
     * Set once in onCreate. While it is still null, onBackInvoked finishes at once without the
     * close animation.
     */
    var webView: JoyPadContentWebView? = null

    //获取UA的语言参数
    private val uaLanguage: String
        get() {
            // Defaults to UAContext.language. It is replaced only when clientType is 8 and the
            // Combo params hold a non-empty value under the language key.
            var language = UAContext.language
            //客户端类型为8时，若Combo参数中指定了UA语言且非空，则使用该语言
            if (SDKInfo.clientType == 8) {
                val params = MHYCombo.params
                if (params.containsKey(KEY_USER_AGREEMENT_WEB_LANGUAGE)) {
                    // A null value under the key leaves the default language, the same as when the
                    // key is absent.
                    val customComboLanguage =
                        params[KEY_USER_AGREEMENT_WEB_LANGUAGE] as String?

                    //避免customComboLanguage为空的时候，导致语言参数为空
                    if (!customComboLanguage.isNullOrEmpty()) {
                        // The raw Combo value is mapped through FontNameUtils.getInternalLangName
                        // and not used as given.
                        language =
                            FontNameUtils.getInternalLangName(customComboLanguage)
                    }
                }
            }
            return language
        }

    /**
     * 加载样式
     */
    private fun loadTheme() {
        if (this.intent != null) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen)
        } else {
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        }
    }

    private fun prepareWindow(webview: BaseContentWebView?) {
        LogUtils.d("Preparing window layout for WebActivity.")
        // The window is transparent and not touch-modal, so touches outside its bounds go to
        // windows behind it.
        this.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // This replaces the soft-input mode set earlier in onCreate, so the final mode is
        // adjust-nothing.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //配置刘海屏适配
            val defaultValue = this.window.attributes.layoutInDisplayCutoutMode
            this.window.attributes = this.window.attributes.apply {
                layoutInDisplayCutoutMode = defaultValue
            }
            // This checks the orientation of the activity held by SDKConfig, not this activity.
            if (SDKConfig.instance.activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // The listener runs on every inset dispatch. It returns the insets unchanged so
                // child views still receive them.
                this.window.decorView.setOnApplyWindowInsetsListener { _, insets ->
                    val displayCutout: DisplayCutout? = insets.displayCutout
                    if (displayCutout == null) {
                        LogUtils.e("cutout==null, is not notch screen")
                    } else {
                        val rects: List<Rect>? = displayCutout.boundingRects
                        if (rects == null || rects.size == 0) {
                            LogUtils.d("不支持刘海")
                        } else {
                            // adaptLiuhai runs once per bounding rect with the same cutout. Each
                            // run sets the same height and padding, so the result is the same for
                            // one rect or several.
                            for (rect in rects) {
                                //执行safeAreaBar的适配
                                adaptLiuhai(webview, displayCutout)
                            }
                        }
                    }
                    insets
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so it applies before any view is created.
        loadTheme()
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView is called below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        WindowUtils.onWindowCreate(window)
        val window = this.window
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Any touch that reaches the decor view hides the keyboard. Returning true consumes that
        // touch.
        this.window.decorView.setOnTouchListener { _, _ ->
            Tools.hideKeyboard(this@WebActivity)
            true
        }
        StatusBarUtils.setTransparent(this)
        // When the extra is missing, the page defaults to the user agreement.
        val agreementType = intent.getIntExtra("agreement_type", AgreementType.USER_AGREEMENT)
        val newWebView = ExWebView(this, "")
        webView = newWebView
        // After this registration, a joypad close inside the web view calls onJoyPadCloseEvent.
        webView!!.setJoyPadCloseEventProcessor(this)
        setContentView(newWebView)

        if (agreementType == AgreementType.MARKETING_AGREEMENT) {
            val marketingUrl = this.intent.getStringExtra("marketing_agreement_url")
            // When the extra is null, nothing is loaded and the web view stays empty.
            if (marketingUrl != null) {
                // Oversea only: the URL goes through addLrsagQueryIfMinor, and the cookie is set
                // for that result before it loads. The other two branches follow the same pattern.
                if (ConfigCenter.currentConfig().isOversea()) {
                    val lrsagUrl = LogRetentionHelper.addLrsagQueryIfMinor(marketingUrl)
                    LogRetentionHelper.setLrsagCookie(lrsagUrl)
                    webView?.webView?.loadUrl(lrsagUrl)
                }else {
                    webView?.webView?.loadUrl(marketingUrl)
                }
            }
        } else if (agreementType == AgreementType.OUTER_THIRD_PARTY_PRIVACY) {
            val outerThirdPartyUrl = this.intent.getStringExtra("outer_third_Party_url")
            if (outerThirdPartyUrl != null) {
                if (ConfigCenter.currentConfig().isOversea()) {
                    val lrsagUrl = LogRetentionHelper.addLrsagQueryIfMinor(outerThirdPartyUrl)
                    LogRetentionHelper.setLrsagCookie(lrsagUrl)
                    webView?.webView?.loadUrl(lrsagUrl)
                }else {
                    webView?.webView?.loadUrl(outerThirdPartyUrl)
                }
            }
        } else {
            // If the channel's text form is empty, "0.0.0" is sent in its place.
            val channel = UAContext.channelId
            val agreementUrl: String =
                UADomain.getAgreementUrl(
                    agreementType,
                    UAContext.appId,
                    uaLanguage,
                    if (channel.toString().isEmpty()) "0.0.0" else channel.toString(),
                    UAContext.gameBiz
                )

            if (ConfigCenter.currentConfig().isOversea()) {
                val lrsagUrl = LogRetentionHelper.addLrsagQueryIfMinor(agreementUrl)
                LogRetentionHelper.setLrsagCookie(lrsagUrl)
                webView?.webView?.loadUrl(lrsagUrl)
            }
            else {
                webView?.webView?.loadUrl(agreementUrl)
            }

        }

        LiuHaiScreenUtils.deal(this, true)
        // This runs last so its window settings, including the soft-input mode, override those
        // made above.
        prepareWindow(this.webView)
    }

    /**
     * 适配SafeAreaBar
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private fun adaptLiuhai(webview: BaseContentWebView?, cutout: DisplayCutout) {
        // post defers the change until the bar's queue runs on the UI thread. Height is the design
        // size for 88 plus safeInsetTop, and the top padding equals the inset. For example, if
        // getDesignPx gives 264 and the inset is 80, the height is 344 with 80 px of top padding.
        webview?.navigationBar?.post {
            webview.navigationBar?.let {
                it.layoutParams.height =
                    ScreenUtils.getDesignPx(this@WebActivity, 88) +
                            cutout.safeInsetTop
                webview.navigationBar?.setPadding(0, cutout.safeInsetTop, 0, 0)
            }
        }
    }

    /**
     * When webview animation is enabled, there is no enter animation for the next screen and this
     * one fades out. Otherwise the base class animation is used.
     */
    override fun onExitAnim() {
        if (ComboInternal.info().webviewAnimationEnable) {
            overridePendingTransition(0, android.R.anim.fade_out)
        } else {
            super.onExitAnim()
        }
    }

    /**
     * The immersive flags are applied again on every focus change, because the system bars can
     * come back while the window is unfocused.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val window = this.window
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onBackPressed() {
        onBackInvoked()
    }

    /**
     * While the activity is already finishing, this does nothing. Otherwise finish runs only after
     * the web view's close animation completes.
     */
    override fun onBackInvoked() {
        val ref = this.webView
        if (ref != null) {
            if (!this.isFinishing()) {
                ref.closeAfterAnimation {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Returns true to report the event as handled after starting the close.
     */
    override fun onJoyPadCloseEvent(): Boolean {
        onBackInvoked()
        return true
    }

    companion object {
        /**
         * The key under which MHYCombo.params may carry a custom agreement page language.
         */
        private const val KEY_USER_AGREEMENT_WEB_LANGUAGE = "userAgreementWebLanguage"
    }
}
