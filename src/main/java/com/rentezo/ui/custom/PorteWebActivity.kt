package com.rentezo.ui.custom

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.torvinor.framework.base.SDKConfig
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LiuHaiScreenUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.platform.account.sdk.ui.IPorteWebEventListener
import com.landaren.platform.account.sdk.webview.IWebJSCallback

class PorteWebActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseActivity(sdkActivity, intent) {
    /**
     * Set only by onCreate from webListeners, so it stays null when the URL or its listener is
     * missing.
     */
    @JvmField
    var eventListener: IPorteWebEventListener? = null
    /**
     * Assigned only after onCreate has found both a URL and its listener.
     */
    internal lateinit var contentView: PorteWebContainerView
    @JvmField
    var url: String = ""
    /**
     * Set by every path that finishes the host and posts the close notice; onDestroy reads it so
     * that path does not post the notice a second time.
     */
    @JvmField
    var hasNotifiedClose = false
    /**
     * The same object is handed to the listener in onCreate and again in onDestroy.
     */
    @JvmField
    var jsCloseCallback: IWebJSCallback? = null

    override fun onCreate() {
        super.onCreate()
        // A missing extra gives null, and looking up null in the map also gives null, so either
        // case takes the error branch.
        val url = intent.getStringExtra("web_url")
        val eventListener = webListeners[url]
        if (eventListener == null || url == null) {
            MDKKibanaReport.report(
                "passport",
                "open_web",
                -1,
                ext = mapOf("msg" to "porte web param error, url: $url")
            )
            sdkActivity.finish()
            // The flag is set here because onDestroy will still run after this finish and would
            // otherwise post the close notice again.
            hasNotifiedClose = true
            InvokeNotify.notify("uniwebview", "uniwebview://close")
            LoginFlowTracker.openWebError(url, "porte web param error")
            return
        } else {
            this.eventListener = eventListener
            this.url = url
        }

        val containerView = PorteWebContainerView(sdkActivity, eventListener)
        containerView.setJoyPadCloseEventProcessor(object : IJoyPadCloseEventProcessor {
            override fun onJoyPadCloseEvent(): Boolean {
                sdkActivity.onBackInvoked()
                return true
            }
        })
        sdkActivity.setContentView(containerView)
        this.contentView = containerView
        // The page is loaded only after the container is attached and stored in contentView.
        containerView.loadUrl(url)

        //异形屏幕适配
        LiuHaiScreenUtils.deal(sdkActivity, true)
        // 适配软键盘
        setKeyBoard()

        // The listener decides what back means; it gets a callback that, when invoked, runs the
        // animated close.
        containerView.setBackOnClickListener(View.OnClickListener {
            this.eventListener?.onBackButtonClick(containerView.webView) {
                onCloseClick()
            }
        })
        containerView.setCloseOnClickListener(View.OnClickListener {
            // When the page has history, the close button closes at once; on the first page it
            // defers to the listener exactly as the back button does.
            if (containerView.webView.canGoBack()) {
                onCloseClick()
            } else {
                this.eventListener?.onBackButtonClick(containerView.webView) {
                    onCloseClick()
                }
            }
        })

        jsCloseCallback = object : IWebJSCallback {
            override fun onClose(interrupt: Boolean) {
                // With interrupt set, the listener hears a close-button click before the animation
                // starts, not after it.
                if (interrupt) {
                    this@PorteWebActivity.eventListener?.onCloseButtonClick()
                }
                containerView.closeAfterAnimation {
                    // The isFinishing check keeps a second close request from finishing the host
                    // and posting the notice twice.
                    if (!sdkActivity.isFinishing) {
                        sdkActivity.finish()
                        hasNotifiedClose = true
                        InvokeNotify.notify(
                            "uniwebview",
                            "uniwebview://close"
                        )
                    }
                }
            }
        }
        this.eventListener?.onCreate(sdkActivity, jsCloseCallback)


    }

    override fun comboUIEvent(): Boolean {
        return true
    }

    override fun onDestroy() {
        // On a configuration change the early return keeps the listener registered and posts no
        // close notice, so the recreated module can look it up again.
        if (sdkActivity != null && sdkActivity.isChangingConfigurations && !sdkActivity.isFinishing) {
            LogUtils.w("activity destroy because isChangingConfigurations")
            return
        }
        eventListener?.onDestroy(jsCloseCallback)
        // This removes the listener for this URL and clears show, unless a later open of the same
        // URL has already registered its own listener; a later open must register again.
        if (webListeners[url] === eventListener) {
            onClose(url)
        }
        if (!hasNotifiedClose) {
            InvokeNotify.notify("uniwebview", "uniwebview://close")
        }
        ActivityManager.getInstance().onDestroy(PorteWebActivity::class.java.name, mSdkActivity)
    }

    override fun onBackPressed(code: Boolean, clearTop: Boolean) {
        // The hardware back key follows the same route as the on-screen back button.
        eventListener?.onBackButtonClick(contentView.webView) {
            onCloseClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only when a passport platform is present.
        MDKInternal.passportPlatform()?.onActivityResult(sdkActivity, requestCode, resultCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MDKInternal.passportPlatform()
            ?.onRequestPermissionsResult(sdkActivity, requestCode, arrayOf(*permissions), grantResults)
    }

    /**
     * Unlike the JavaScript close, this notifies the listener after finishing, inside the
     * animation callback, and does so even if the host was already finishing.
     */
    private fun onCloseClick() {
        contentView.closeAfterAnimation {
            if (!sdkActivity.isFinishing) {
                sdkActivity.finish()
                hasNotifiedClose = true
                InvokeNotify.notify("uniwebview", "uniwebview://close")
            }
            eventListener?.onCloseButtonClick()
        }
    }

    override fun onExitAnim() {
        if (ComboInternal.info().webviewAnimationEnable) {
            // An enter animation of 0 means none; only the leaving screen fades out.
            sdkActivity.overridePendingTransition(0, android.R.anim.fade_out)
        } else {
            super.onExitAnim()
        }
    }

    private fun setKeyBoard() {
        // On API 30 and later the root view is padded by the IME height. For example, an 800 px
        // keyboard gives 800 px of bottom padding, and a hidden keyboard gives 0. The insets are
        // returned unconsumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sdkActivity.window?.decorView?.fitsSystemWindows = false
            contentView.rootView.setOnApplyWindowInsetsListener { view, insets ->
                val keyboardHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
                contentView.rootView.setPadding(0, 0, 0, keyboardHeight)
                processCompat(insets)
                insets
            }
        } else {
            // Older versions rely on the window resizing for the keyboard, which starts hidden.
            sdkActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }

    private fun processCompat(windowInsets: WindowInsets) {
        val window = sdkActivity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The navigation bar is adjusted only in short-edges cutout mode when the SDK activity
            // requests portrait.
            if (window.attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                && SDKConfig.instance.activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ) {
                val cutout = windowInsets.displayCutout
                if (cutout == null) {
                    LogUtils.e("cutout==null, is not notch screen")
                } else {
                    if (cutout.boundingRects.size == 0) {
                        LogUtils.d("不支持刘海")
                    } else {
                        // Adapts once for every cutout area reported
                        for (rect in cutout.boundingRects) {
                            adaptLiuhai(cutout)
                        }
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun adaptLiuhai(cutout: DisplayCutout) {
        // Posting defers the change to the bar's message queue. Height is the design size of 88
        // plus the cutout's top safe inset. For example, if getDesignPx gives 120 and the inset is
        // 80, the height is 200 with 80 of top padding.
        contentView.navigationBar.post(Runnable {
            contentView.navigationBar.layoutParams.height =
                ScreenUtils.getDesignPx(sdkActivity, 88) + cutout.safeInsetTop
            contentView.navigationBar.setPadding(0, cutout.safeInsetTop, 0, 0)
        })
    }

    companion object {

        /**
         * One listener per URL; a second openWeb with the same URL replaces the first, which is
         * why onDestroy compares identity before removing.
         */
        @JvmField
        val webListeners = HashMap<String, IPorteWebEventListener>()
        @JvmField
        var show = false

        fun openWeb(url: String, eventListener: IPorteWebEventListener) {
            // show is set before the activity starts and is cleared only by onClose.
            show = true
            webListeners[url] = eventListener
            val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
            // The "model" extra carries this class name so SdkActivity can host this module;
            // "web_url" is the key onCreate reads.
            intent.putExtra("model", PorteWebActivity::class.java.name)
            intent.putExtra("web_url", url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            MDKConfig.getInstance().activity.startActivity(intent)
        }

        fun onClose(url: String) {
            // Removes the entry and clears show regardless of whether other URLs are still
            // registered.
            webListeners.remove(url)
            show = false
        }

        fun isShow(): Boolean {
            return show
        }

    }


}
