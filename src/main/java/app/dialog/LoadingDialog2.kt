/*
 * Shows a small centered loading dialog with an animated image and an optional text line,
 * configured only through constructor arguments. Every override first asks the shared static
 * director whether its key and index are redirected. If they are, the call goes to
 * invocationDispatch and the local body is skipped. Otherwise onCreate builds and styles the
 * window, and onAttachedToWindow starts the image animation once the views exist. Dismiss, back
 * press and focus changes wrap the normal dialog behaviour with extra checks.
 */
package app.dialog

import android.content.Context
import com.landaren.platform.account.sdk.utils.PorteTools
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.landaRen.support.anim.LoadingAnimation
import com.landaRen.cloudgames.Nap.R
import app.util.FontApplier
import app.util.StatusBarUtil
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * With the defaults the window is dimmed, the status bar is untouched, the text is white and the
 * NoAnimationDialog window style is applied. An empty loadingText keeps whatever text the layout
 * already supplies.
 */
class LoadingDialog2(
    context: Context,
    private val showDim: Boolean = true,
    private val hideStatusBar: Boolean = false,
    private val backPressed: () -> Boolean = DefaultBackPressed,
    @ColorInt private val loadingTextColor: Int = Color.WHITE,
    private val noAnimation: Boolean = true,
    private val loadingText: String = "",
) : AppCompatDialog(context) {

    /**
     * Shared by every instance. While it is null, each method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The default back handler returns false unless a director redirects it, so onBackPressed then
     * falls through to the dialog's normal back handling.
     */
    object DefaultBackPressed : () -> Boolean {

        @JvmField
        var m__m: RuntimeDirector? = null

        fun invokeDefault(): Boolean {

            val director = m__m
            return if (director?.isRedirect("7fc19ba2", 0) == true) {
                // The dispatched result is cast to Boolean, so a redirected call must return a
                // non-null Boolean here or the cast throws.
                director.invocationDispatch("7fc19ba2", 0, this, *arrayOfNulls<Any>(0)) as Boolean
            } else {
                false
            }
        }

        override fun invoke(): Boolean {
            return invokeDefault()
        }
    }

    /**
     * When the context is or wraps an AppCompatActivity that is finishing or destroyed, the dismiss is
     * dropped and the dialog stays as it is. Any other context always dismisses.
     */
    override fun dismiss() {

        val director = m__m
        if (director?.isRedirect("-5c09a7ab", 3) == true) {
            director.invocationDispatch("-5c09a7ab", 3, this, *arrayOfNulls<Any>(0))
        } else if (PorteTools.findActivity(context) is AppCompatActivity) {
            // findActivity is called a second time. The !! relies on it returning the same
            // activity that passed the is-check just above.
            val activity = PorteTools.findActivity(context)!!
            if (!activity.isFinishing && !activity.isDestroyed) {
                super.dismiss()
            }
        } else {
            super.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        val director = m__m
        if (director?.isRedirect("-5c09a7ab", 4) == true) {
            director.invocationDispatch("-5c09a7ab", 4, this, *arrayOfNulls<Any>(0))
        } else {
            super.onAttachedToWindow()
            // The views from onCreate's setContentView exist by now. The !! throws if the layout
            // has no iv_loading.
            val loadingIV = findViewById<ImageView>(R.id.iv_loading)!!
            loadingIV.startAnimation(LoadingAnimation(context, 600))
            window?.decorView?.let {
                FontApplier.applyFont(it)
            }
        }
    }

    override fun onBackPressed() {

        val director = m__m
        if (director?.isRedirect("-5c09a7ab", 0) == true) {
            director.invocationDispatch("-5c09a7ab", 0, this, *arrayOfNulls<Any>(0))
        } else if (!backPressed.invoke()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val director = m__m
        if (director?.isRedirect("-5c09a7ab", 1) == true) {
            director.invocationDispatch("-5c09a7ab", 1, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.http_loading_dialog_layout)
            setCancelable(false)
            // Without a window, the text and colour steps below are skipped as well, not only the
            // window styling.
            if (window == null) {
                return
            }

            if (!showDim) {
                window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            // The window sizes to the layout instead of filling the screen.
            window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With a transparent background, only the layout's own drawing shows around the
            // content.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.CENTER)
            if (noAnimation) {
                window!!.setWindowAnimations(R.style.NoAnimationDialog)
            }
            if (hideStatusBar) {
                window?.let {
                    StatusBarUtil.setFullscreen(it)
                }
            }

            // Only a non-empty loadingText replaces the layout's text.
            if (loadingText.isNotEmpty()) {
                val tv = findViewById<TextView>(R.id.tvLoading)!!
                tv.text = loadingText
            }
            // The colour is applied whether or not custom text was set.
            findViewById<TextView>(R.id.tvLoading)!!.setTextColor(loadingTextColor)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val director = m__m
        if (director?.isRedirect("-5c09a7ab", 2) == true) {
            director.invocationDispatch("-5c09a7ab", 2, this, hasFocus)
        } else {

            super.onWindowFocusChanged(hasFocus)
            // Fullscreen is applied again on each focus change, in addition to the call in
            // onCreate.
            if (hideStatusBar) {
                // 强制让状态栏隐藏
                window?.let {
                    StatusBarUtil.setFullscreen(it)
                }
            }
        }
    }
}
