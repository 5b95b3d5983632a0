/*
 * Shows a notice-image dialog whose content comes from a portrait or landscape view, chosen once
 * from the activity's orientation at construction. The view loads the image, and its load result
 * passes through isReady and onLoadResult. Its close events pass to whatever listener is set
 * later. Back presses, touches, safe-inset heights, show-time timers and the fade-in animation are
 * all delegated to that view. Every public and overriding member first checks the shared m__m: if
 * it is non-null and isRedirect(n) is true, the call goes to invocationDispatch and the member's
 * own body is skipped.
 */
package com.torvinor.module.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import com.torvinor.module.notice.view.INoticePicView
import com.torvinor.module.notice.view.NoticePicLandscapeView
import com.torvinor.module.notice.view.NoticePicPortraitView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class NoticePicDialog(
    activity: Activity,
    val url: String,
    uniWebview: String,
    val id: Int,
    val mode: Int,
    private val previewCountdown: Int = 0,
    private val onLoadResult: (Boolean, NoticePicDialog) -> Unit) : BaseDialog(activity) {
    /**
     * Assigned once in init and never cleared.
     */
    private var noticePicView: INoticePicView? = null
    /**
     * Set from the view's load callback before onLoadResult runs, so the callback already sees the
     * updated value.
     */
    var isReady: Boolean = false
        set(value) {
            m__m?.let {
                if (it.isRedirect(4)) {
                    it.invocationDispatch(4, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
        get() {
            m__m?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, emptyArray<Any>()) as Boolean
                }
            }
            return field
        }

    /**
     * Read lazily inside the init lambda, so a listener set after construction still receives
     * close events; until one is set, close events are dropped.
     */
    private var closeListener: ((autoClose: Boolean) -> Unit)? = null

    init {
        // Orientation is sampled only here, and later rotations do not swap the view.
        noticePicView = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            NoticePicPortraitView(activity, this)
        else {
            NoticePicLandscapeView(activity, this)
        }
        noticePicView!!.init(url, uniWebview, id, mode, previewCountdown, onLoadResult = {
            isReady = it
            onLoadResult(it, this@NoticePicDialog)
        }, closeListener = {
            closeListener?.invoke(it)
        })
        // Must follow the view's init, because createContentView asks that view for its layout.
        prepareWindow()
        setContentView(createContentView())
        hideSystemUI()
    }

    fun setCloseListener(closeListener: (autoClose: Boolean) -> Unit) {
        m__m?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, arrayOf(closeListener))
                return
            }
        }
        this.closeListener = closeListener
    }

    private fun createContentView(): View {
        m__m?.let {
            if (it.isRedirect(8)) {
                return it.invocationDispatch(8, this, emptyArray<Any>()) as View
            }
        }
        // An empty RelativeLayout is used only if no view exists.
        return noticePicView?.let { it.createContentView()} ?: RelativeLayout(activity.applicationContext)
    }

    override fun onBackPressed() {
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this, emptyArray<Any>())
                return
            }
        }

        if (noticePicView == null) {
            return
        }

        // The view returns true when it handled the back press itself; otherwise the default
        // dismissal runs.
        if (!noticePicView!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        m__m?.let {
            if (it.isRedirect(10)) {
                return it.invocationDispatch(10, this, arrayOf(event)) as Boolean
            }
        }
        // Touches are reported unhandled (false) when there is no view.
        return noticePicView?.onTouchEvent(event) ?: false
    }

    fun show(report: Boolean) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, arrayOf(report))
                return
            }
        }

        // Skips showing when there is no window decor view or the activity is finishing or
        // destroyed.
        if (this.window?.decorView == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        super.show()
        this.window?.let {
            // Keep the window unfocusable while showing so the system UI stays hidden
            it.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            // The timer starts only once the dialog has actually been shown, so an aborted show
            // starts nothing.
            noticePicView?.startTimer()

            hideSystemUI()
            // Focusability is restored only after hideSystemUI has run under the unfocusable flag.
            it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // Only a reporting show marks this id as consumed in NoticePicHandler.
            if (report) {
                NoticePicHandler.instance.consumeAlertPic(this@NoticePicDialog.id)
            }
        }
    }

    override fun showSafeInsetHeight(height: Int) {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, arrayOf(height))
                return
            }
        }
        super.showSafeInsetHeight(height)
        // The height goes to the base dialog first, then to the view.
        noticePicView?.showSafeInsetHeight(height)
    }

    fun showWithAnimator() {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, emptyArray<Any>())
                return
            }
        }

        val view = noticePicView!!.imageView()

        // The image stays hidden until the animation starts, so it cannot appear at full size and
        // opacity beforehand.
        view.visibility = View.GONE

        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)

        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.0f)

        val animatorSet = AnimatorSet()
        // All three animators share the 300 ms duration and run together: alpha 0 to 1, and scale
        // 0.9 to 1 on both axes.
        animatorSet.duration = 300
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                view.visibility = View.VISIBLE
            }
        })
        animatorSet.start()
    }

    /**
     * m__m is one static slot shared by every instance, and each member checks it with its own
     * index (3 to 11).
     */
    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
