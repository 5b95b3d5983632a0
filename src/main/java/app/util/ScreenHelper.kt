package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat

object ScreenHelper {

    /**
     * System resources describe the whole display and ignore any app-level configuration; this is
     * read once, when the object is first used.
     */
    private val displayMetrics = Resources.getSystem().displayMetrics

    /**
     * According to the resolution of the mobile phone, the SP unit is converted to PX
     *
     * @param spValue value in SP
     */
    @Deprecated("")
    fun spToPx(spValue: Float): Int {
        // Adding 0.5 before truncating rounds to nearest: 10 sp at scale 2.75 is 27.5, plus 0.5
        // gives 28.
        return (spValue * (displayMetrics?.scaledDensity ?: 1.0f) + 0.5f).toInt()
    }

    /**
     * According to the resolution of the mobile phone, the PX unit is converted to SP
     *
     * @param pxValue value in PX
     */
    @Deprecated("")
    fun pxToSp(pxValue: Float): Int {
        // Same rounding in reverse: 28 px at scale 2.75 is about 10.18, plus 0.5 truncates to 10.
        return (pxValue / (displayMetrics?.scaledDensity ?: 1.0f) + 0.5f).toInt()
    }

    /**
     * Gets the height of the top status bar
     */
    fun getStatusBarHeight(context: Context): Int {
        // Looks the platform dimension up by name, so it depends on that name being present.
        val resourceId: Int = context.resources
            .getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }





    /**
     * Gets the color
     */
    fun getColor(context: Context?, id: Int): Int {
        return  context?.run {
            resources?.run {
                // Negative ids are treated as "no color" and give 0, the same as a null context.
                if (id > -1) {
                    ContextCompat.getColor(context, id)
                } else {
                    0
                }
            }
        } ?: 0
    }

    /**
     * Gets the drawable
     */
    fun getDrawable(context: Context?, id: Int): Drawable? {
        return  context?.run {
            resources?.run {
                // Negative ids or a null context give an empty ColorDrawable; only ContextCompat
                // can return null here.
                if (id > -1) {
                    ContextCompat.getDrawable(context, id)
                } else {
                    ColorDrawable()
                }
            }
        } ?: ColorDrawable()
    }


    /**
     * Gets the height of the screen
     */
    fun getScreenHeight(): Int {
        return displayMetrics?.heightPixels ?: 0
    }

    fun getScreenWidth(): Int {
        return displayMetrics?.widthPixels ?: 0
    }

    fun getWidthInches(): Float {
        // Width in pixels over horizontal dots per inch: 1080 px at 420 xdpi is about 2.57 inches.
        return getScreenWidth() / displayMetrics.xdpi
    }



    /**
     * Returns the first non-group view under the touch point, searching children depth-first.
     */
    fun findTouchedView(rootView: View?, ev: MotionEvent?): View? {
        rootView?.run {
            ev?: return null
            // Groups never match themselves; only leaf views are tested, and the first match in
            // child index order wins.
            if(this is ViewGroup){
                if (visibility != View.VISIBLE) return null
                val childCount = this.childCount
                for(i in 0 until childCount) {
                    val childView = this.getChildAt(i)
                    val touched = findTouchedView(childView, ev)
                    if(touched != null){
                        return touched
                    }
                }
            }else{
                return if (isTouchInView(this,ev)) this else null
            }
        }
        return null
    }

    fun isTouchInView(view: View?, ev: MotionEvent?): Boolean {
        if (ev == null || view == null) return false
        // Only VISIBLE views count, so INVISIBLE and GONE views never match.
        if (view.visibility != View.VISIBLE) {
            return false
        }
        // Raw coordinates are screen-relative, matching getLocationOnScreen below.
        val touchX = ev.rawX
        val touchY = ev.rawY
        val rect = RectF()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        rect.left = location[0].toFloat()
        rect.right = view.width + location[0].toFloat()
        rect.top = location[1].toFloat()
        rect.bottom = view.height + location[1].toFloat()
        return rect.contains(touchX, touchY)
    }
}
