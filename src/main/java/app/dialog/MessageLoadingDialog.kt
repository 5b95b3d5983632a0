/*
 * Shows a dialog built from http_loading_dialog_layout on a transparent window. Its text colour,
 * background, icon and window animation are replaced only when the matching resource id is
 * non-zero. The icon spins once a second while the dialog is started. A main-looper Handler holds
 * at most one pending timeout: startTimeout replaces any earlier one, and stopTimeout cancels it.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.landaRen.cloudgames.Nap.R

/**
 * Loading dialog with a turning icon above a message, on the given background. startTimeout runs
 * an action after a delay, so a notice can show only when the wait grows long.
 */
class MessageLoadingDialog(
    context: Context,
    private val message: CharSequence,
    cancelable: Boolean = false,
    canceledOnTouchOutside: Boolean = false,
    @DrawableRes private val backgroundRes: Int = 0,
    @ColorRes private val textColorRes: Int = 0,
    @StyleRes private val themeResId: Int = 0,
    @DrawableRes private val iconRes: Int = 0,
) : AppCompatDialog(context) {

    /**
     * Bound to the main looper, so the timeout action runs on the main thread no matter which
     * thread called startTimeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var timeoutAction: Runnable? = null

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.http_loading_dialog_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 0 keeps the default window animations; any other id is used as the window's animation
        // style.
        if (themeResId != 0) window?.setWindowAnimations(themeResId)
        val text = findViewById<TextView>(R.id.tvLoading)!!
        text.text = message
        if (textColorRes != 0) text.setTextColor(ContextCompat.getColor(context, textColorRes))
        // The background goes on the text's parent view, while the window itself stays
        // transparent.
        if (backgroundRes != 0) (text.parent as View).setBackgroundResource(backgroundRes)
        val icon = findViewById<ImageView>(R.id.iv_loading)!!
        if (iconRes != 0) icon.setImageResource(iconRes)
    }

    override fun onStart() {
        super.onStart()
        // Started in onStart, so the spin restarts each time the dialog is shown: one full turn
        // per 1000 ms around the icon's centre, at constant speed, repeating until clearAnimation.
        findViewById<ImageView>(R.id.iv_loading)?.startAnimation(
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            })
    }

    /** Runs the action after the given seconds, unless stopTimeout comes first */
    fun startTimeout(seconds: Long, action: () -> Unit) {
        // Cancels any earlier timeout first, so only the latest action can fire.
        stopTimeout()
        // The field is cleared before the action runs, so a stopTimeout call from inside the
        // action, or later, finds nothing to remove.
        val runnable = Runnable { timeoutAction = null; action() }
        timeoutAction = runnable
        // Seconds become milliseconds, so 5 gives a 5000 ms delay.
        handler.postDelayed(runnable, seconds * 1000)
    }

    fun stopTimeout() {
        timeoutAction?.let { handler.removeCallbacks(it) }
        timeoutAction = null
    }

    /** Stops the turning icon */
    fun stopLoading() {
        findViewById<ImageView>(R.id.iv_loading)?.clearAnimation()
    }

    fun dismissDialog() {
        // Checked first, so calling this on a dialog that is not showing does nothing.
        if (isShowing) dismiss()
    }

    /** Drops the pending timeout and closes the dialog, when its host goes away */
    fun release() {
        stopTimeout()
        stopLoading()
        dismissDialog()
    }
}
