/*
 * Shows a modal notice dialog with an image, a title, a description and one confirm button, plus
 * an optional close icon. onCreate sets the window to immersive full screen with no animation,
 * inflates the layout and fills the views from the constructor arguments. It also wires the button
 * to onConfirm and the close icon to dismissCheck through small callable classes. Back presses
 * also pass through dismissCheck, gated by allowBack. Each method and accessor first asks its
 * static runtimeDirector whether to redirect; if it does, the call is dispatched there and the
 * normal body is skipped.
 */
package app.dialog

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.cloudgames.Nap.R
import app.util.FontApplier
import app.util.ScreenUtils2
import utils.dp2px
import utils.gone
import utils.onClick
import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightScrollView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * imageResource, title, desc and bottomText are written into the views once, in onCreate.
 * Afterwards only the button text can change, through setEnsureText.
 */
class ImageNoticeDialog(
    private val activity: AppCompatActivity,
    private val imageResource: Int,
    private val title: String,
    private val desc: String,
    private val bottomText: String,
    private val closeable: Boolean = true
) : ContainerDialog(activity) {

    /**
     * Invoked by EnsureClickAction on a button tap. Nothing in this class dismisses the dialog
     * after it, so the callback must call dismiss itself if the dialog should close.
     */
    @Suppress("UNCHECKED_CAST")
    var onConfirm: () -> Unit = EmptyAction
        get() {
            // A redirected getter returns the dispatched value instead of the field. The cast
            // checks only that it is a function, hence the suppressed warning.
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 0)) {
                return runtimeDirector!!.invocationDispatch("52aaf8bb", 0, this, *EmptyArgs.EMPTY) as () -> Unit
            }
            return field
        }
        set(value) {
            // A redirected setter leaves the backing field untouched, so a later non-redirected
            // get still returns the old value.
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 1)) {
                runtimeDirector!!.invocationDispatch("52aaf8bb", 1, this, value)
                return
            }
            field = value
        }

    // Returning true keeps the dialog open when close or back is pressed.
    @Suppress("UNCHECKED_CAST")
    var dismissCheck: () -> Boolean = FalseSupplier
        get() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 2)) {
                return runtimeDirector!!.invocationDispatch("52aaf8bb", 2, this, *EmptyArgs.EMPTY) as () -> Boolean
            }
            return field
        }
        set(value) {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 3)) {
                runtimeDirector!!.invocationDispatch("52aaf8bb", 3, this, value)
                return
            }
            field = value
        }

    /**
     * Read only by onBackPressed. The close icon ignores it, so setting it false blocks back but
     * not the icon.
     */
    var allowBack: Boolean = true
        get() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 4)) {
                return runtimeDirector!!.invocationDispatch("52aaf8bb", 4, this, *EmptyArgs.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 5)) {
                runtimeDirector!!.invocationDispatch("52aaf8bb", 5, this, value)
                return
            }
            field = value
        }

    companion object {
        // Set by the hotfix runtime when a patch replaces methods of this class.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Shared no-op default for onConfirm. It has its own redirect slot, so a patch can give it
     * behaviour; without one, invoke does nothing.
     */
    object EmptyAction : () -> Unit {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("-16d4758b", 0)) {
                runtimeDirector!!.invocationDispatch(
                    "-16d4758b",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                )
            }
        }
    }

    /**
     * Default for dismissCheck. Returning false lets both close and back dismiss normally.
     */
    object FalseSupplier : () -> Boolean {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(): Boolean {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("-580f732f", 0)) {
                return runtimeDirector!!.invocationDispatch(
                    "-580f732f",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as Boolean
            }
            return false
        }
    }

    /**
     * Runs after onCreate has set the content view, so dialogRoot can be found here.
     */
    override fun onAttachedToWindow() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 10)) {
            runtimeDirector!!.invocationDispatch(
                "52aaf8bb",
                10,
                this,
                *EmptyArgs.EMPTY
            )
            return
        }
        super.onAttachedToWindow()
        // Caps the scroll area at the smaller window side minus two margins. If getMinWindowSide
        // returns 1000 and the two dp2px calls give 128 and 148, mMaxHeight is 724.
        findViewById<MihoyoMaxHeightScrollView>(R.id.dialogRoot).mMaxHeight =
            ScreenUtils2.getMinWindowSide(activity) - 64.dp2px() - 74.dp2px()
        // A null window skips font application.
        window?.decorView?.let { FontApplier.applyFont(it) }
    }

    /**
     * Reads dialog.onConfirm at click time, so assigning onConfirm after show still takes effect.
     */
    class EnsureClickAction(private val dialog: ImageNoticeDialog) : () -> Unit {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun invoke() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("-82d8eee", 0)) {
                runtimeDirector!!.invocationDispatch(
                    "-82d8eee",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                )
                return
            }
            dialog.onConfirm()
        }
    }

    /**
     * Dismisses only when dismissCheck returns false. Unlike onBackPressed, it does not consult
     * allowBack.
     */
    class CloseClickAction(private val dialog: ImageNoticeDialog) : () -> Unit {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun invoke() {
            if (runtimeDirector != null && runtimeDirector!!.isRedirect("-82d8eed", 0)) {
                runtimeDirector!!.invocationDispatch(
                    "-82d8eed",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                )
                return
            }
            if (!dialog.dismissCheck()) {
                dialog.dismiss()
            }
        }
    }

    override fun onBackPressed() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 7)) {
            runtimeDirector!!.invocationDispatch("52aaf8bb", 7, this, *EmptyArgs.EMPTY)
            return
        }
        // The && short-circuits, so dismissCheck is not called at all while allowBack is false.
        if (allowBack && !dismissCheck()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 6)) {
            runtimeDirector!!.invocationDispatch(
                "52aaf8bb",
                6,
                this,
                savedInstanceState
            )
            return
        }
        super.onCreate(savedInstanceState)
        window?.apply {
            setWindowAnimations(R.style.NoAnimationDialog)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            // The display cutout mode exists only from API 28. The attributes are written back so
            // the window applies the changed copy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                attributes = lp
            }
        }
        // With outside taps ignored, allowBack false and no close icon, the dialog can be closed
        // only from code such as onConfirm.
        setCanceledOnTouchOutside(false)
        // Hides the status and navigation bars while laying content out as if they were absent.
        // IMMERSIVE keeps the bars hidden until the user swipes them in.
        window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        setContentView(R.layout.image_notice_dialog_layout)
        findViewById<TextView>(R.id.csbt_ensure).onClick(EnsureClickAction((this)))

        findViewById<ImageView>(R.id.iv_image).setImageResource(imageResource)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_desc).text = desc
        findViewById<TextView>(R.id.csbt_ensure).text = bottomText
        // gone() hides the icon. The listener below is attached either way.
        if (!closeable) {
            findViewById<ImageView>(R.id.iv_close).gone()
        }
        findViewById<ImageView>(R.id.iv_close).onClick(CloseClickAction((this)))
    }

    /**
     * Changes only the button's alpha: 1 when true, 0.6 when false. The click listener set in
     * onCreate stays in place. Calling this before onCreate has set the content view gives
     * findViewById nothing to find.
     */
    fun setEnsureClickable(clickable: Boolean) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 8)) {
            runtimeDirector!!.invocationDispatch("52aaf8bb", 8, this, clickable)
            return
        }
        findViewById<TextView>(R.id.csbt_ensure).alpha = if (clickable) 1f else 0.6f
    }

    /**
     * Overwrites the bottomText set in onCreate. It needs the content view already in place, as
     * setEnsureClickable does.
     */
    fun setEnsureText(text: String) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect("52aaf8bb", 9)) {
            runtimeDirector!!.invocationDispatch("52aaf8bb", 9, this, text)
            return
        }
        findViewById<TextView>(R.id.csbt_ensure).text = text
    }
}
