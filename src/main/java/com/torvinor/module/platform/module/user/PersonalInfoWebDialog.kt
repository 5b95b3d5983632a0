/*
 * A dialog hosting a CommonDialogWebView that loads the given URL as soon as it is constructed.
 * The back key and the joypad close event both run through onBackInvoked. It steps back in web
 * history when it can, and otherwise plays the close animation and dismisses. Detaching from the
 * window sends the uniwebview close event. Regaining focus after losing it may pass focus back to
 * the host activity.
 */
package com.torvinor.module.platform.module.user

import android.app.Activity
import com.torvinor.framework.TorviNor
import com.torvinor.framework.base.SDKConfig
import com.torvinor.support.basewebview.R
import com.torvinor.support.basewebview.common.view.BaseWebDialog
import com.torvinor.support.basewebview.common.view.CommonDialogWebView
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor

class PersonalInfoWebDialog(
    activity: Activity,
    url: String,
) : BaseWebDialog(activity), IJoyPadCloseEventProcessor {

    private val webClient = PersonalInfoWebClient()
    private var contentWebView: CommonDialogWebView? = null
    private var lastFocus = true

    init {
        prepareWindow()
        contentWebView = CommonDialogWebView(activity, webClient).apply {
            setJoyPadCloseEventProcessor(this@PersonalInfoWebDialog)
        }
        contentWebView?.let { setContentView(it) }
        contentWebView?.webView?.loadUrl(url)

        // 关闭按钮
        contentWebView?.setCloseOnClickListener {
            contentWebView?.closeAfterAnimation {
                dismiss()
            }
        }

        hideSystemUI()
    }

    override fun onBackInvoked() {
        contentWebView?.webView?.apply {
            if (canGoBack()) {
                goBack()
                // 网页回退不传递回调
                return
            }
        }
        contentWebView?.closeAfterAnimation {
            dismiss()
        }
    }

    override fun onBackPressed() {
        onBackInvoked()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PersonalInfoViewUtils.onClose()
    }

    /**
     * 手柄返回按钮事件
     */
    override fun onJoyPadCloseEvent(): Boolean {
        onBackInvoked()
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Only a change from unfocused to focused counts, and only when the dialog sits on the
        // SDK's configured activity. Because lastFocus starts as true, the first focus gain after
        // showing is ignored.
        if (hasFocus && !lastFocus && activity == SDKConfig.instance.activity) {

            val isUnityFix = TorviNor.fixResumeUnity()
            if (!isUnityFix) {
                // 关闭悬浮窗后唤起unity
                activity.onWindowFocusChanged(true)
            }
        }
        lastFocus = hasFocus
    }

    override fun show() {
        // The animation style has to be set before super.show() so that it applies to the opening
        // transition.
        if (contentWebView?.webviewFadeInOutEnable() == true) {
            window?.attributes?.windowAnimations = R.style.webDialogAnimation
        }
        super.show()
    }
}
