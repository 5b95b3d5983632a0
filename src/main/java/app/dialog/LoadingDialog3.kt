/*
 * Shows a full-screen, non-cancelable loading dialog whose image view plays an animated WebP
 * loaded through Glide. The constructor flags are applied to the window in onCreate: removing the
 * dim, going fullscreen and dropping the window animation. The fullscreen setting is applied again
 * on each focus change. Back presses go first to the backPressed lambda, and a true result
 * consumes the press. Each override, and the default back handler, first offers its call to the
 * shared runtimeDirector, and when that reports a redirect for the call's key, the dispatched call
 * replaces the body.
 */
package app.dialog

import android.content.Context
import com.landaren.platform.account.sdk.utils.PorteTools
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.landaRen.cloudgames.Nap.R
import app.util.StatusBarUtil
import com.bumptech.glide.Glide
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.integration.webp.decoder.WebpDrawable

class LoadingDialog3(
    context: Context,
    @JvmField val showDim: Boolean = true,
    @JvmField val hideStatusBar: Boolean = false,
    @JvmField val backPressed: () -> Boolean = BackPressedDefault,
    @JvmField val noAnimation: Boolean = true
) : AppCompatDialog(context) {

    companion object {
        /**
         * Shared by every dialog instance and by BackPressedDefault; while it is null, each method
         * runs its own body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun dismiss() {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-5fbdfcef", 3)) {
                r.invocationDispatch("-5fbdfcef", 3, this)
                return
            }
        }
        // Only an AppCompatActivity host, found by unwrapping the context, is checked: when it is
        // finishing or destroyed, dismiss is skipped and the window is left to the activity's
        // teardown. Any other context always dismisses.
        val host = PorteTools.findActivity(context) as? AppCompatActivity
        if (host != null) {
            if (host.isFinishing || host.isDestroyed) {
                return
            }
        }
        super.dismiss()
    }

    override fun onBackPressed() {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-5fbdfcef", 0)) {
                r.invocationDispatch("-5fbdfcef", 0, this)
                return
            }
        }
        // A true result from backPressed means the press was handled, so the dialog's own back
        // handling is skipped.
        if (!backPressed.invoke()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-5fbdfcef", 1)) {
                r.invocationDispatch("-5fbdfcef", 1, this, bundle)
                return
            }
        }
        super.onCreate(bundle)
        setContentView(R.layout.webp_loading_dialog_layout)
        // With cancelable off, the back key and outside touches do not cancel the dialog, so
        // closing it goes through dismiss.
        setCancelable(false)
        // If there is no window, the rest of setup is skipped, including the animation load.
        val window = window ?: return
        if (!showDim) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The transparent background on a match-parent window lets only the layout's own content
        // show, centered on screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.CENTER)
        if (noAnimation) {
            window.setWindowAnimations(R.style.NoAnimationDialog)
        }

        // This runs here and again in onWindowFocusChanged, so fullscreen is set again each time
        // focus changes.
        if (hideStatusBar) {
            window?.let {
                StatusBarUtil.instance.setFullscreen(it)
            }
        }
        // The resource is loaded into a custom target rather than straight into the view. The cast
        // in onResourceReady requires it to decode to a WebpDrawable, which is then started.
        Glide.with(context).load(R.drawable.animation_loading_bangbu_run).into(
            object : SimpleTarget<Drawable>() {
                override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable?>?) {
                    runtimeDirector?.let { r ->
                        if (r.isRedirect("-64014b04", 0)) {
                            r.invocationDispatch("-64014b04", 0, this, drawable, transition)
                            return
                        }
                    }
                    // The layout must contain iv_loading, because the non-null assertion throws
                    // otherwise.
                    findViewById<ImageView>(R.id.iv_loading)!!.setImageDrawable(drawable)
                    (drawable as WebpDrawable).run {
                        setLoopCount(0)
                        start()
                    }
                }
            }
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        runtimeDirector?.let { r ->
            if (r.isRedirect("-5fbdfcef", 2)) {
                r.invocationDispatch("-5fbdfcef", 2, this, hasFocus)
                return
            }
        }
        super.onWindowFocusChanged(hasFocus)
        if (hideStatusBar) {
            window?.let {
                StatusBarUtil.instance.setFullscreen(it)
            }
        }
    }

    /**
     * The default returns false, so the dialog's normal back handling runs. A redirected call
     * instead returns the dispatched result cast to Boolean.
     */
    object BackPressedDefault : () -> Boolean {
        override fun invoke(): Boolean {
            runtimeDirector?.let { r ->
                if (r.isRedirect("-683278a2", 0)) {
                    return (r.invocationDispatch("-683278a2", 0, this) as Boolean)
                }
            }
            return false
        }
    }
}
