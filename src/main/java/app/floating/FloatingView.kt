/*
 * A draggable overlay window that follows the finger and, on release, glides horizontally to the
 * left or right screen edge. Touch events are tracked in raw screen coordinates, and each move
 * rewrites one shared LayoutParams object that is pushed to the WindowManager. attach adds the
 * window once; updatePosition and snapToEdge then move it, and any update made while no window is
 * added is swallowed by their catch blocks. Tapping the inner icon calls
 * WolfUiKernel.restoreState, unless the gesture moved past the touch slop.
 */
package app.floating

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import app.util2.ViewUtils2
import com.landaren.wolf.ui.WolfUiKernel
import kotlinx.android.synthetic.main.wolf_view_floating.view.*
import kotlin.math.abs
import com.landaRen.cloudgames.Nap.R

/**
 * Floating entry view of the ui kernel; it can be dragged and snaps to the nearer screen edge.
 */
class FloatingView(context: Context) : LinearLayout(context) {

    /**
     * Reads through the lazy holder, so every caller mutates and resends the same LayoutParams
     * instance.
     */
    private val mParams: WindowManager.LayoutParams get() = params.value

    private val mWindowManager: WindowManager get() = windowManager.value

    /**
     * The provider object is the lazy initializer and is invoked once, on first access.
     */
    private val params = lazy(LayoutParamsProvider)

    private val windowManager = lazy(WindowManagerProvider(context))

    /**
     * Last touch position in screen coordinates; snapToEdge uses rawX to choose a side.
     */
    private var rawX = 0f
    private var rawY = 0f

    /**
     * Position of the press, compared against later moves to decide whether the gesture became a
     * drag.
     */
    private var downX = 0f
    private var downY = 0f
    private var dragged = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Keeps attach from adding the same view to the window manager twice.
     */
    private var attached = false
    
    init {
        LayoutInflater.from(context).inflate(R.layout.wolf_view_floating, this)
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        isClickable = true

        mDevToolsFloatingIv.setOnClickListener(
            FloatingClickListener
        )
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                rawX = event.rawX
                rawY = event.rawY
                downX = event.rawX
                downY = event.rawY
                dragged = false
            }
            MotionEvent.ACTION_UP -> {
                snapToEdge()
                // Turning a dragged release into a cancel stops the icon from treating the end of
                // a drag as a click.
                if (dragged) event.action = MotionEvent.ACTION_CANCEL
            }
            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX
                rawY = event.rawY
                // With a slop of 24 px, a 30 px move sets dragged; it stays set until the next
                // press.
                if (abs(rawX - downX) > touchSlop || abs(rawY - downY) > touchSlop) dragged = true
                updatePosition()
            }
        }
        // Events are always passed on, so a tap still reaches the icon's click listener after the
        // position is tracked; the release of a drag is passed on as a cancel.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Changes the gravity of the icon's parent within this layout, so the icon sits against the
     * side it snaps to.
     */
    fun setParentGravity(newGravity: Int) {
        val iv: LinearLayout = mWolfFloatingIvParent
        val rlp =
            iv.layoutParams as LinearLayout.LayoutParams
        rlp.gravity = newGravity
    }

    fun detach() {
        attached = false
        mWindowManager.removeView(this)
    }

    fun snapToEdge() {
        val originalXPos = mParams.x.toFloat()
        val screenWidth = mWindowManager.defaultDisplay?.width

        // Snap to the right edge when released on the right half of the screen, otherwise to the left edge
        val animatedXPos: Float
        // Example: on a 1080 px wide screen, a release at rawX 700 is past 540, so the target x is
        // 1080.
        animatedXPos = if (rawX > (screenWidth ?: 0) / 2) {
            setParentGravity(Gravity.END)
            (screenWidth ?: 0).toFloat()
        } else {
            setParentGravity(Gravity.START)
            0.0f
        }

        // Duration scales with the distance to travel relative to the screen width
        val moveLength = abs(originalXPos - animatedXPos)
        // Example: from x 300 to 1080 the distance is 780, so 780 * 800 / 1080 = 577 ms; a
        // full-width move takes 800 ms.
        val duration = moveLength.toLong() * 800 / (screenWidth ?: 0)

        val valueAnimator = ValueAnimator.ofFloat(originalXPos, animatedXPos)
            .setDuration(duration)
        valueAnimator.interpolator = LinearInterpolator()
        // Each frame writes the animated x into the shared params and relayouts the window.
        valueAnimator.addUpdateListener { animation ->
            try {
                val toX = animation.animatedValue as Float
                mParams.x = toX.toInt()
                mWindowManager.updateViewLayout(this@FloatingView, mParams)
            } catch (ex: Exception) {
            }
        }
        valueAnimator.start()
    }

    fun attach() {
        if (attached) {
            return
        }

        attached = true
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }
        // Not focusable, so key input keeps going to the windows underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        mParams.format = PixelFormat.RGBA_8888
        mParams.gravity = Gravity.START or Gravity.TOP

        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With START or TOP gravity, these offsets place the window at the bottom-right of the
        // screen.
        mParams.x = ViewUtils2.getScreenWidth()
        mParams.y = ViewUtils2.getScreenHeight()
        mParams.windowAnimations = android.R.style.Animation_Toast

        mWindowManager.addView(this, mParams)
    }

    fun updatePosition() {
        // Subtracting the view size puts the finger at the view's bottom-right corner, e.g. rawX
        // 500 with width 120 gives x 380.
        mParams.x = (rawX - width).toInt()
        mParams.y = (rawY - height).toInt()

        try {
            mWindowManager.updateViewLayout(this, mParams)
        } catch (e: Exception) {
        }

    }

    /**
     * Looks up the window service from the constructor's context when the lazy value is first
     * read.
     */
    private class WindowManagerProvider(private val context: Context) :
        () -> WindowManager {

        override fun invoke(): WindowManager {
            return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }

    }

    private object LayoutParamsProvider : () -> WindowManager.LayoutParams {

        override fun invoke(): WindowManager.LayoutParams {
            return WindowManager.LayoutParams()
        }

    }

    private object FloatingClickListener : OnClickListener {
        override fun onClick(view: View) {
            WolfUiKernel.restoreState()
        }
    }

}
