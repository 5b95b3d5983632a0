/*
 * Turns window-insets animations into KeyboardListener events for one view. onStart reports the
 * IME's target bottom bound and duration, and onProgress forwards IME visibility and height on
 * every frame. onEnd posts a check that notifies a visibility change only when the visibility and
 * height pair differs from the last pair sent.
 */
package app.util

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import app.log.SoraLog

/**
 * 键盘动画回调
 */
internal class KeyboardInsetsCallback(
    private val view: View, private val listener : KeyboardListener,
    callbackType : Int = WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
) : WindowInsetsAnimationCompat.Callback(callbackType){

    /**
     * Last visibility sent through onKeyboardVisibilityChanged; null until the first dispatch, so
     * the first check always notifies.
     */
    private var imeVisible : Boolean? = null
    /**
     * Last IME bottom inset sent, in px; compared together with imeVisible.
     */
    private var lastImeHeight : Int? = null

    private fun isImeVisible(insets : WindowInsetsCompat?): Boolean {
        // Null insets count as hidden here, and as height 0 in getImeHeight.
        return insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }
    
    private fun getImeHeight(insets : WindowInsetsCompat?): Int {
        return insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
    }

    private fun dispatchIfChanged() {
        val insets = ViewCompat.getRootWindowInsets(view)
        val visible = this.isImeVisible(insets)
        val height = this.getImeHeight(insets)
        // Example: after (true, 840) was sent, another (true, 840) returns here, while (false, 0)
        // is stored and sent.
        if (visible == imeVisible && height == lastImeHeight)
            return
        imeVisible = visible
        lastImeHeight = height
        listener.onKeyboardVisibilityChanged(visible, height)
    }

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat {
        // Runs only when the animation's mask includes the IME type; other inset animations pass
        // through.
        if ((animation.typeMask and WindowInsetsCompat.Type.ime()) == WindowInsetsCompat.Type.ime()) {
            val insets = ViewCompat.getRootWindowInsets(view)
            SoraLog.verbose(
                "IME Animation, bounds ${bounds} ${animation.fraction} ${animation.interpolatedFraction} visible : ${
                    this.isImeVisible(
                        insets
                    )
                }"
            )
            // Height passed is the upper bound's bottom inset, the largest IME inset this
            // animation reaches.
            listener.onKeyboardAnimated(
                this.isImeVisible(insets),
                bounds.upperBound.bottom,
                animation.durationMillis
            )
        }
        return super.onStart(animation, bounds)
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        // Not filtered by animation type, so any running inset animation triggers a height report
        // from these insets.
        val visible = this.isImeVisible(insets)
        val height = this.getImeHeight(insets)
        listener.onKeyboardHeightChanged(visible, height)
        // Insets are returned unchanged, so child views still receive them.
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if ((animation.typeMask and WindowInsetsCompat.Type.ime()) != 0) {
            // Deferred to the main looper so the final state is read from root insets after this
            // callback returns.
            Handler(Looper.getMainLooper()).post(ImeEndRunnable(this))
        }
    }

    internal class ImeEndRunnable(
        private val callback : KeyboardInsetsCallback
    ) : Runnable{
        override fun run() {
            callback.dispatchIfChanged()
        }
    }
}
