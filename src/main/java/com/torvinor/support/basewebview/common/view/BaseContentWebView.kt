/*
 * Builds an in-app web page container: a frame holding a relative layout with a background, a
 * bottom-right loading image, a top navigation bar (close, refresh, forward, back), and below it a
 * frame with the subclass-supplied WebView under a white cover that can show a network error tip
 * with a reload button. createWebParentView must run first, because it assigns the lateinit
 * webView, ivLoading, webParentLayout and navigationBar and creates the animation views and FPS
 * timer that later calls rely on. The public methods webLoadingStart, webLoadingFinish and
 * webLoadingError switch WebView visibility, the cover and the loading indicator. isWebRefreshing
 * is shared between the refresh button and these three methods. Animated loading and fade run only
 * when the global webview animation flag is on and forceNoAnimation is off, and which ones run is
 * chosen from animOption through WebViewAnimOptions.
 */
package com.torvinor.support.basewebview.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.basewebview.R
import com.landaren.combo.language.MultiLangManager
import com.torvinor.support.basewebview.WebViewAnimOptions
import com.torvinor.support.basewebview.WebViewVolume
import com.landaRen.support.utils.DrawableUtils.getDrawable
import com.landaRen.support.utils.DrawableUtils.newClickedDrawable
import com.torvinor.support.basewebview.common.utils.MediaPlayerUtils
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.basewebview.common.view.animation.WebviewFadeInOutAnimationView
import com.torvinor.support.basewebview.common.view.animation.WebviewLoadingAnimationView
import com.torvinor.support.basewebview.joypad.GamepadButtonMapping
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.torvinor.support.basewebview.track.FPSTimer
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo

abstract class BaseContentWebView(context: Context) : FrameLayout(context), WebviewEventListener {

    /**
     * Resource ids given to the bar and to the back, forward and refresh holders so RelativeLayout
     * rules such as LEFT_OF and BELOW can place siblings against them; the close image gets its
     * own id directly.
     */
    val ID_REFRESH: Int = R.id.button_oversea_web_refresh
    val ID_NEXT: Int = R.id.button_oversea_web_forward
    val ID_BACK: Int = R.id.button_oversea_web_back
    val ID_NAVIGATION_BAR: Int = R.id.layout_oversea_web

    /**
     * Assigned only in createWebParentView from initWebView; the button listeners,
     * updateNavigationView and the loading methods throw UninitializedPropertyAccessException if
     * they run before that.
     */
    lateinit var webView: WebView

    /**
     * Static loading image assigned in setBg; it is the indicator used when the animated loader is
     * not, and both loading outcome callbacks hide it.
     */
    lateinit var ivLoading: ImageView

    /**
     * Stay null until the navigation bar is built; isNavigationExist checks close, forward and
     * back to decide whether updateNavigationView may run.
     */
    var ivClose: ImageView? = null
    var ivBack: ImageView?   = null
    var ivNext: ImageView?   = null
    var ivRefresh: ImageView? = null

    /**
     * Set through setCloseOnClickListener and setBackOnClickListener; a back listener, when
     * present, replaces the WebView's own history step.
     */
    private var closeListener: OnClickListener? = null
    private var backListener: OnClickListener?  = null

    /**
     * Both created in createCoverView; the cover sits above the WebView in the same frame, and the
     * tip inside it is shown only for CoverViewType.ERROR_TIP.
     */
    private var coverView: RelativeLayout? =  null
    private var errTipsView: LinearLayout? =  null
    lateinit var webParentLayout: RelativeLayout// WebView和导航栏在外层的容器
    lateinit var navigationBar: ViewGroup// WebView 上方的导航栏

    // 以下为动画相关
    private var animOption = 3
    /**
     * Combined with the global flag in webviewAnimationEnable; createWebParentView overwrites it,
     * so a value set earlier through setForceNoAnimation does not survive setup.
     */
    private var forceNoAnimation = false

    /**
     * Besides storing the flag, removes the animated loader from its parent at once; later checks
     * through webviewAnimationEnable then skip loader, fade and button pauses.
     */
    fun setForceNoAnimation(forceNoAnimation: Boolean) {
        this.forceNoAnimation = forceNoAnimation
        webViewLoadingAnimationView?.forceRemoveFromParent()
    }

    /**
     * Created only in createWebParentView and only when animations are enabled there; otherwise
     * they stay null and every null-checked call on them does nothing.
     */
    private var webViewLoadingAnimationView: WebviewLoadingAnimationView? = null
    private var webViewFadeInOutAnimationView: WebviewFadeInOutAnimationView? = null
    /**
     * Time in milliseconds when the fade-in started; startLoadingAnimation passes it to
     * WebViewAnimOptions.fadeInOffsetTime, and it stays 0 if no fade-in ever ran.
     */
    private var fadeInAnimStartTime: Long = 0L
    /**
     * Set by the navigation refresh button and cleared by webLoadingFinish and webLoadingError;
     * while true, webLoadingStart always starts the loading indicator.
     */
    private var isWebRefreshing: Boolean = false

    // 以下为埋点相关
    @JvmField
    val launchWebViewID = WebViewTracker.generateWebViewId()
    /**
     * launchWebViewID is generated once per instance and, together with webViewTrackType, keys
     * every WebViewTracker call and the FPSTimer; the track type is read in createWebParentView,
     * so set it before that call.
     */
    @JvmField
    var webViewTrackType = 2
    /**
     * Built right after the WebView in createWebParentView, started on attach and closed on
     * detach; a view attached before setup never starts it.
     */
    @JvmField
    var fpsTimer: FPSTimer? = null

    /**
     * Read only when the forward button is built; if true then, the forward image is hidden, so it
     * must be set before createWebParentView.
     */
    var isOsPassportV2URL = false
    // 手柄模式下与tag比对
    @JvmField
    val UA_UGC_MODE = "ua_ugc_mode"

    /**
     * Builds the full-size white cover holding the error tip; errTipsView is assigned as a side
     * effect, and both are returned hidden.
     */
    private fun createCoverView(): RelativeLayout {
        val coverView = RelativeLayout(context.applicationContext).apply {
            setBackgroundColor(Color.WHITE)
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        errTipsView = createErrorTipView()
        coverView.addView(errTipsView)
        coverView.visibility = View.GONE

        return coverView
    }

    /**
     * Builds a centred vertical column of failure icon, timeout title, hint text and reload
     * button, returned hidden; all sizes are design units passed through getPx. The suppression
     * covers the touch listener set below.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createErrorTipView(): LinearLayout {
        val linearLayout = LinearLayout(context.applicationContext).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
        }

        val icon = ImageView(context.applicationContext).apply {
            val drawable = DrawableUtils.getDrawable(
                this@BaseContentWebView.context,
                "sdk/img/states_failure_default.png",
                92.getPx(),
                92.getPx()
            )
            setImageDrawable(drawable)
            layoutParams = LinearLayout.LayoutParams(92.getPx(), 92.getPx()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        linearLayout.addView(icon)

        val tips = TextView(context.applicationContext).apply {
            text = MultiLangManager.getString("network_time_out")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Text.SIZE_30.getPx().toFloat())
            setTextColor(Color.parseColor("#222224"))
            gravity = Gravity.CENTER

            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(209.getPx(), 30.getPx(), 209.getPx(), 0)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        linearLayout.addView(tips)

        val desc = TextView(context.applicationContext).apply {
            text = MultiLangManager.getString("check_network")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Text.SIZE_26.getPx().toFloat())
            setTextColor(Color.parseColor("#98999E"))
            gravity = Gravity.CENTER

            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(209.getPx(), 8.getPx(), 209.getPx(), 0)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        linearLayout.addView(desc)

        val loadButton = LeftIconMainStyleButton(context.applicationContext).apply {
            layoutParams = LinearLayout.LayoutParams(
                660.getPx(), 75.getPx()
            ).apply {
                topMargin = 105.getPx()
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setPadding(0, 0, 0, 0)
            text = MultiLangManager.getString("refresh")
            gravity = Gravity.CENTER
            textSize = Text.SIZE_30.getPx().toFloat()
            setTypeface(typeface, Typeface.BOLD)
            // The confirm icon is added only when gamepad mode is 1, combo gamepad support is on
            // and this view's tag equals UA_UGC_MODE; the tag is read at build time, so it must be
            // set before createWebParentView. An empty icon path leaves the button text-only.
            if (JoyPadConfig.joyPadEnable == 1 && JoyPadConfig.joyPadComboEnable && UA_UGC_MODE == this@BaseContentWebView.tag) {
                val drawable = GamepadButtonMapping.getConfirmIcon()
                if (drawable.isNotEmpty())  {
                    val confirmIcon = DrawableUtils.getDrawable(this@BaseContentWebView.context, drawable, 40.getPx(),40.getPx())
                    setPadding(0, 0, 0, 0)
                    setCompoundDrawablesWithIntrinsicBounds(confirmIcon, null, null, null)
                    compoundDrawablePadding = 16.getPx()
                }
            }
        }
        linearLayout.addView(loadButton)
        // Reloads without setting isWebRefreshing, so webLoadingStart then handles it the way it
        // handles a first load.
        loadButton.setOnClickListener {
            webView.reload()
        }

        if (SDKInfo.isNap()) {
            // When SDKInfo.isNap() is true, the text darkens while pressed and returns to white on
            // release or cancel; returning false leaves the event unconsumed so the click listener
            // still fires.
            loadButton.setOnTouchListener { _, event ->
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {loadButton.setTextColor(Color.parseColor("#333333"))}
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {loadButton.setTextColor(Color.WHITE)}
                }
                return@setOnTouchListener false
            }
        }

        linearLayout.visibility = View.GONE
        return linearLayout
    }

    /**
     * Back holder sits left of the forward holder, or left of refresh when hasNextBtn returns
     * false, aligned to the bar's bottom.
     */
    private fun createNavBackView(): RelativeLayout {
        val backLayout = RelativeLayout(context.applicationContext).apply {
            layoutParams =
                RelativeLayout.LayoutParams(80.getPx(), 56.getPx()).apply {
                    rightMargin = 18.getPx()
                    addRule(RelativeLayout.LEFT_OF, if(hasNextBtn()) ID_NEXT else ID_REFRESH)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    bottomMargin = 12.getPx()
                }
            id = ID_BACK
        }
        ivBack = ImageView(context.applicationContext).apply {
            isClickable = true
            setImageDrawable(
                    newClickedDrawable(
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_left_default.png", 80.getPx(), 56.getPx()),
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_left_pressed.png", 80.getPx(), 56.getPx()),
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_left_disable.png", 80.getPx(), 56.getPx())
                    )
            )
            layoutParams = RelativeLayout.LayoutParams(80.getPx(), 56.getPx()).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Plays the click sound, locks the bar briefly, then hands the click to backListener
            // if set; otherwise steps back only when the WebView has history.
            setOnClickListener {
                MediaPlayerUtils.run {
                    playSound(
                        this@BaseContentWebView.context,
                        "sdk/audio/webview_common_btn_click.mp3",
                        WebViewVolume.webViewAudioEffectsVolume
                    )
                }
                pauseNavigationBarClick()
                if (backListener != null) {
                    backListener?.onClick(it)
                } else if (webView.canGoBack()) {
                    webView.goBack()
                }
            }
        }
        backLayout.addView(ivBack)
        return backLayout
    }

    /**
     * Close holder sits bottom-left with no horizontal rule; its click plays the close sound and
     * calls closeListener, doing nothing more when none is set.
     */
    private fun createNavCloseView(): RelativeLayout {
        val closeLayout = RelativeLayout(context.applicationContext).apply {
            layoutParams =
                RelativeLayout.LayoutParams(110.getPx(), 52.getPx()).apply {
                    bottomMargin = 15.getPx()
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
        }
        ivClose = ImageView(context.applicationContext).apply {
            id = R.id.button_oversea_web_close
            isClickable = true
            setImageDrawable(
                    newClickedDrawable(
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_close_default.png", 110.getPx(), 52.getPx()),
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_close_pressed.png", 110.getPx(), 52.getPx())
                    )
            )
            layoutParams = RelativeLayout.LayoutParams(110.getPx(), 52.getPx()).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener {
                MediaPlayerUtils.run {
                    playSound(
                        this@BaseContentWebView.context,
                        "sdk/audio/webview_close_btn_click.mp3",
                        WebViewVolume.webViewAudioEffectsVolume
                    )
                }
                closeListener?.onClick(it)
            }
        }
        closeLayout.addView(ivClose)
        return closeLayout
    }

    /**
     * Forward holder sits left of refresh; its click steps forward only when the WebView has
     * forward history.
     */
    private fun createNavNextView(): RelativeLayout {
        val nextLayout = RelativeLayout(context.applicationContext).apply {
            layoutParams =
                RelativeLayout.LayoutParams(80.getPx(), 56.getPx()).apply {
                    rightMargin = 18.getPx()
                    addRule(RelativeLayout.LEFT_OF, ID_REFRESH)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    bottomMargin = 12.getPx()
                }
            id = ID_NEXT
        }
        ivNext = ImageView(context.applicationContext).apply {
            isClickable = true
            setImageDrawable(
                    newClickedDrawable(
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_right_default.png", 80.getPx(), 56.getPx()),
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_right_pressed.png", 80.getPx(), 56.getPx()),
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_right_disable.png", 80.getPx(), 56.getPx())
                    )
            )
            layoutParams = RelativeLayout.LayoutParams(80.getPx(), 56.getPx()).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener {
                MediaPlayerUtils.run {
                    playSound(
                        this@BaseContentWebView.context,
                        "sdk/audio/webview_common_btn_click.mp3",
                        WebViewVolume.webViewAudioEffectsVolume
                    )
                }
                pauseNavigationBarClick()
                if (webView.canGoForward()) {
                    webView.goForward()
                }
            }
        }
        nextLayout.addView(ivNext)
        // Only the image is hidden; the holder stays in the bar, so the back holder keeps its
        // place left of it.
        if(isOsPassportV2URL) {
            ivNext?.visibility = View.GONE
        }
        return nextLayout
    }

    /**
     * Refresh is right-aligned and anchors the chain refresh, forward, back from right to left.
     */
    private fun createNavRefreshView(): RelativeLayout {
        val refreshLayout = RelativeLayout(context.applicationContext).apply {
            layoutParams =
                RelativeLayout.LayoutParams(80.getPx(), 56.getPx()).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    bottomMargin = 12.getPx()
                }
            id = ID_REFRESH
        }
        ivRefresh = ImageView(context.applicationContext).apply {
            isEnabled = true
            isClickable = true
            setImageDrawable(
                    newClickedDrawable(
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_refresh_default.png", 80.getPx(), 56.getPx()),
                        getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_refresh_pressed.png", 80.getPx(), 56.getPx())
                    )
            )
            layoutParams = RelativeLayout.LayoutParams(80.getPx(), 56.getPx()).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener {
                MediaPlayerUtils.run {
                    playSound(
                        this@BaseContentWebView.context,
                        "sdk/audio/webview_common_btn_click.mp3",
                        WebViewVolume.webViewAudioEffectsVolume
                    )
                }
                // The flag is set after reload is requested, so a later webLoadingStart for the
                // reloaded page sees it and keeps the old page visible under an animated loader.
                pauseNavigationBarClick()
                webView.reload()
                isWebRefreshing = true
            }
        }
        refreshLayout.addView(ivRefresh)
        return refreshLayout
    }

    /**
     * Builds the 88-unit bar with close, refresh, forward and back; add order does not matter for
     * the LEFT_OF rules, because RelativeLayout resolves them by sibling id.
     */
    private fun createNavigationBar(): ViewGroup {
        val relativeLayout = RelativeLayout(context.applicationContext).apply {

            setPadding(
                0,
                4.getPx(),
                30.getPx(),
                4.getPx()
            )
            background = getDrawable(this@BaseContentWebView.context, "sdk/img/webview_nav_default.png")
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 88.getPx()
            )
        }
        relativeLayout.addView(createNavCloseView())
        relativeLayout.addView(createNavRefreshView())
        relativeLayout.addView(createNavNextView())
        relativeLayout.addView(createNavBackView())

        // State before any page loads: back and forward are selected and not clickable, refresh is
        // clickable; updateNavigationView later sets back and forward from the WebView history.
        ivBack?.isSelected = true
        ivNext?.isSelected = true
        ivRefresh?.isSelected = false
        ivBack?.isClickable = false
        ivNext?.isClickable = false
        ivRefresh?.isClickable = true

        relativeLayout.id = ID_NAVIGATION_BAR

        return relativeLayout
    }

    /**
     * Converts a size in design units to pixels for this view's context; every fixed size in the
     * layout goes through it.
     */
    private fun Int.getPx(): Int {
        return ScreenUtils.getDesignPx(context, this)
    }

    /**
     * Does nothing when animations are off. Otherwise disables back, forward and refresh and
     * re-enables all three 590 ms later; isEnabled is separate from the isClickable values that
     * updateNavigationView sets.
     */
    private fun pauseNavigationBarClick() {
        if(!webviewAnimationEnable()) return
        ivBack?.isEnabled = false
        ivNext?.isEnabled = false
        ivRefresh?.isEnabled = false
        postDelayed({
            ivBack?.isEnabled = true
            ivNext?.isEnabled = true
            ivRefresh?.isEnabled = true
        }, 590)
    }

    //背景设置
    private fun setBg(contentView: RelativeLayout?) {
        // The portrait or landscape background is chosen once, from the orientation at build time.
        contentView?.background = getDrawable(
            context, if (
                ScreenUtils.isPortrait(context)
            ) "sdk/img/webview_bg_v_default.png" else "sdk/img/webview_bg_default.png"
        )
        // Assigns the lateinit ivLoading, so setBg must run before anything shows or hides it; the
        // image is anchored bottom-right and starts hidden.
        ivLoading = ImageView(context).apply {
            val loadingLayoutParams = RelativeLayout.LayoutParams(ScreenUtils.getDesignPx(context, 338), ScreenUtils.getDesignPx(context, 40)).apply {
                bottomMargin = ScreenUtils.getDesignPx(context, 36)
                rightMargin = ScreenUtils.getDesignPx(context, 32)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            layoutParams = loadingLayoutParams
            setImageDrawable(getDrawable(context, "sdk/img/webview_loading_default.png"))
            visibility = View.GONE
        }
        contentView?.addView(ivLoading)
    }

    fun setCloseOnClickListener(listener: OnClickListener) {
        closeListener = listener
    }

    abstract fun initWebView(context: Context): WebView

    /**
     * Runs action after the hide animation only when the fade view exists and
     * webviewFadeInOutEnable would be true; in every other case action runs immediately.
     */
    fun closeAfterAnimation(action: () -> Unit) {
        if (webViewFadeInOutAnimationView != null) {
            if(webviewAnimationEnable() && WebViewAnimOptions.hasFadeInOutAnim(animOption)) {
                webViewFadeInOutAnimationView?.startHideAnimation {
                    action()
                }
            } else {
                action()
            }
        } else {
            action()
        }

    }

    //关闭错误提示页
    fun closeCoverView() {
        // Hides tip and cover together; setup, webLoadingStart and webLoadingFinish all call it.
        errTipsView?.visibility = View.GONE
        coverView?.visibility = View.GONE
    }

    fun createWebParentView() {
        // Default setup with animations allowed and animOption 3.
        createWebParentView(false, 3)
    }

    fun isNavigationExist():Boolean {
        // Refresh is not checked; createNavigationBar builds all four buttons together, so these
        // three are enough to know the bar exists.
        return ivClose != null && ivNext != null && ivBack != null
    }

    /**
     * A subclass returning false places back directly left of refresh; the forward holder is still
     * built.
     */
    open fun hasNextBtn(): Boolean {
        return true
    }

    /**
     * Both outcomes only stop the animated loader, if any, and hide the static image; the WebView
     * and cover are handled by webLoadingError and webLoadingFinish.
     */
    override fun loadingErrorAnimation() {
        webViewLoadingAnimationView?.stopLoadingAnimationView()
        ivLoading.visibility = View.GONE
    }

    override fun loadingSuccessAnimation() {
        webViewLoadingAnimationView?.stopLoadingAnimationView()
        ivLoading.visibility = View.GONE
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // From Android R, builds fresh insets whose only system-bar inset is the keyboard height
        // at the bottom, so the IME pushes content up but status and navigation bars do not;
        // before R, left, top and right system window insets are zeroed and the bottom one kept.
        // Example: keyboard bottom 800 px gives Insets(0, 0, 0, 800), and a closed keyboard gives
        // 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val imeInsets = insets.getInsets(WindowInsets.Type.ime())
            val imeBottom = imeInsets.bottom

            val systemBarInsets = Insets.of(0, 0, 0, imeBottom)
            val modifiedInsets = WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), systemBarInsets).build()
            super.onApplyWindowInsets(modifiedInsets)
        } else {
            super.onApplyWindowInsets(
                insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom)
            )
        }
    }

    //onAttachedToWindow() 在View附着到窗口时触发
    override fun onAttachedToWindow() {
        // The fade-in starts on every attach, so detaching and re-attaching replays it; fpsTimer
        // is null until createWebParentView has run.
        super.onAttachedToWindow()
        startShowWebviewAnimation()
        fpsTimer?.startTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fpsTimer?.closeTimer()
    }

    /**
     * Hides only the error tip, leaving a blank white cover, when the cover is visible and
     * isSetFrame is true; otherwise nothing changes.
     */
    fun refreshCoverView(isSetFrame: Boolean) {
        if (coverView != null && coverView?.visibility == View.VISIBLE && isSetFrame) {
            errTipsView?.visibility = View.GONE
        }
    }

    fun setBackOnClickListener(listener: OnClickListener) {
        backListener = listener
    }

    //显示遮罩页，错误提示类型时显示错误提示
    fun showCoverView(type: CoverViewType) {
        // ERROR_TIP shows the tip inside the cover and EMPTY hides it, leaving plain white; the
        // WebView itself is hidden by webLoadingError, not here.
        if (type == CoverViewType.ERROR_TIP) {
            errTipsView?.visibility = View.VISIBLE
        } else {
            errTipsView?.visibility = View.GONE
        }
        coverView?.visibility = View.VISIBLE
    }

    //更新导航视图
    fun updateNavigationView() {
        // Returns early before the bar exists. Each button becomes clickable and unselected when
        // the WebView can move that way, and unclickable and selected when it cannot.
        if(!this.isNavigationExist()) return

        if (webView.canGoBack()) {
            ivBack?.isClickable = true
            ivBack?.isSelected = false
        } else {
            ivBack?.isClickable = false
            ivBack?.isSelected = true
        }

        if (webView.canGoForward()) {
            ivNext?.isClickable = true
            ivNext?.isSelected = false
        } else {
            ivNext?.isClickable = false
            ivNext?.isSelected = true
        }
    }

    /**
     * Clears the refresh flag so the next load start counts as a fresh load, shows the cover and
     * removes the WebView from layout with GONE.
     */
    fun webLoadingError(type: CoverViewType) {
        isWebRefreshing = false
        showCoverView(type)
        webView.visibility = View.GONE
    }

    //网页加载结束
    fun webLoadingFinish() {
        // Order: clear the flag, stop the loading indicators, show the WebView, then hide the
        // cover over it.
        isWebRefreshing = false
        loadingSuccessAnimation()
        webView.visibility = View.VISIBLE
        closeCoverView()
    }

    //网页开始加载
    fun webLoadingStart() {
        // 初次加载或者刷新
        if (isWebRefreshing || WebViewAnimOptions.hasLoadingAnim(animOption)) {
            // Starts for a refresh from the navigation button, or on any load when animOption
            // includes a loading animation.
            startLoadingAnimation()
        }
        closeCoverView()
        // 开启动画且正在刷新时保持WebView可见，否则隐藏
        if(ComboInternal.info().webviewAnimationEnable && isWebRefreshing) {
            // Reads the global flag directly, so forceNoAnimation does not affect this choice.
            // Example: animations on and refresh pressed keeps the old page visible under the
            // loader; a first load leaves the WebView INVISIBLE, still holding its layout space,
            // until webLoadingFinish.
            webView.visibility = View.VISIBLE
        } else {
            webView.visibility = View.INVISIBLE
        }
    }

    /**
     * Single gate for animations: the global combo setting must be on and forceNoAnimation off.
     */
    fun webviewAnimationEnable(): Boolean {
        return ComboInternal.info().webviewAnimationEnable && !forceNoAnimation
    }

    /**
     * Adds the animOption fade check on top of webviewAnimationEnable.
     */
    fun webviewFadeInOutEnable(): Boolean {
        return webviewAnimationEnable() && WebViewAnimOptions.hasFadeInOutAnim(animOption)
    }

    /**
     * Sets up the view before use: stores animOption and forceNoAnimation, assigns the lateinit
     * fields and builds the whole tree in a fixed order.
     */
    fun createWebParentView(forceNoAnimation: Boolean, animOption: Int) {

        this.animOption = animOption

        this.forceNoAnimation = forceNoAnimation
        val globalParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams = globalParams
        webParentLayout = RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // setBg runs here because the animation branch below sets ivLoading visibility.
        setBg(webParentLayout)

        navigationBar = createNavigationBar()
        webParentLayout.addView(navigationBar)

        val layout = FrameLayout(context).apply {
            layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    // The content frame is placed under the navigation bar through
                    // ID_NAVIGATION_BAR.
                    addRule(RelativeLayout.BELOW, ID_NAVIGATION_BAR)
                }
        }

        // The two tracker calls bracket initWebView, one before the subclass creates the WebView
        // and one after, both keyed by launchWebViewID.
        WebViewTracker.beforeWebViewClick(launchWebViewID, webViewTrackType)
        webView = initWebView(context)

        val debug = context.applicationContext?.applicationInfo?.let { it.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 } ?: true
        if (debug) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        WebViewTracker.webViewCreated(launchWebViewID, webViewTrackType)
        fpsTimer = FPSTimer(webView, launchWebViewID, webViewTrackType)

        webView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The WebView is added before the cover, so the cover draws on top of it in the frame.
        layout.addView(webView)

        coverView = createCoverView()
        layout.addView(coverView)

        webParentLayout.addView(layout)

        // Animation views exist only if animations are enabled at this moment. With a loading
        // option, the loader starts with a 250 ms fade-in when the fade option is also set,
        // otherwise 0, and the static image stays hidden; without it, or with animations off, the
        // static image shows.
        if (webviewAnimationEnable()) {

            webViewLoadingAnimationView= WebviewLoadingAnimationView(layout.context, layout)

            webViewFadeInOutAnimationView = WebviewFadeInOutAnimationView(layout.context, this, webParentLayout)

            if(WebViewAnimOptions.hasLoadingAnim(animOption)) {
                val fadeInTime = if(WebViewAnimOptions.hasFadeInOutAnim(animOption)) 250L else 0L
                webViewLoadingAnimationView?.startLoadingAnimation(fadeInTime)
                ivLoading.visibility = View.GONE
            } else {
                ivLoading.visibility = View.VISIBLE
            }

        } else {
            ivLoading.visibility = View.VISIBLE
        }


        webView.fitsSystemWindows = true

        // The container starts at alpha 0 and fades to opaque over the platform's short animation
        // time, whatever the animation flags are.
        addView(webParentLayout)

        webParentLayout.run {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .setListener(null)
        }

        // The WebView starts INVISIBLE with the cover hidden; the loading methods decide its later
        // visibility.
        closeCoverView()
        webView.visibility = View.INVISIBLE

        //手动设置自定义字体 start
        val fontPath = ComboFontManager.getFontEntirePath(context)
        // The custom font is applied to the whole tree only when ComboFontManager returns a
        // non-empty path; any exception while applying it is only logged.
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
        //手动设置自定义字体 end
    }
    override fun startLoadingAnimation() {
        // With animations on, restarts the animated loader offset from fadeInAnimStartTime, and
        // does nothing when no loader view exists; otherwise shows the static image.
        if(webviewAnimationEnable()) {
            webViewLoadingAnimationView?.startLoadingAnimation(WebViewAnimOptions.fadeInOffsetTime(fadeInAnimStartTime))
        } else {
            ivLoading.visibility = View.VISIBLE
        }
    }

    override fun startShowWebviewAnimation() {
        // Records the start time before starting the fade so later loading animations can offset
        // against it.
        if(webviewAnimationEnable() &&  WebViewAnimOptions.hasFadeInOutAnim(animOption)) {
            fadeInAnimStartTime = System.currentTimeMillis()
            webViewFadeInOutAnimationView?.startShowWebviewAnimation()
        }
    }

    /**
     * Chooses what showCoverView displays over the hidden WebView.
     */
    enum class CoverViewType{
        ERROR_TIP,      //错误提示框
        EMPTY           //空白无文字
    }
}
