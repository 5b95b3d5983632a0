/*
 * Provides static helpers that read application resources through AppHolder's application and that
 * test which half of the screen a rectangle's edge falls in, plus Rect extensions that delegate to
 * them. Each helper first offers its call to m__m under its own index.
 */
package app.transfer

import android.graphics.Rect
import app.core.AppHolder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object UiUtils {
    // Hotfix redirect hook
    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmStatic
    fun getStringRes(id: Int): String {
        if (m__m?.isRedirect("83ad95", 0) == true) {
            return m__m!!.invocationDispatch("83ad95", 0, null, id) as String
        } else {
            return app.util.getStringRes(AppHolder.getApplication(), id)
        }
    }

    @JvmStatic
    fun getIntRes(id: Int): Int {
        if (m__m?.isRedirect("83ad95", 1) == true) {
            return m__m!!.invocationDispatch("83ad95", 1, null, id) as Int
        } else {
            return app.util.getColorValue(AppHolder.getApplication(), id)
        }
    }

    @JvmStatic
    fun isInLeftHalf(rect: Rect, screenWidth: Int) : Boolean{
        if (m__m?.isRedirect("83ad95", 2) == true) {
            return m__m!!.invocationDispatch("83ad95", 2, null, rect, screenWidth) as Boolean
        } else {
            // Only the left edge is compared, against a midpoint found by integer division. With
            // screenWidth 1081 the midpoint is 540, so left 539 gives true and 540 gives false.
            return rect.left < screenWidth / 2
        }
    }

    @JvmStatic
    fun isInTopHalf(rect: Rect, screenHeight: Int): Boolean{
        if (m__m?.isRedirect("83ad95", 3) == true) {
            return m__m!!.invocationDispatch("83ad95", 3, null, rect, screenHeight) as Boolean
        } else {
            return rect.top < screenHeight / 2
        }
    }
}

/**
 * Calling through UiUtils keeps the m__m redirect in effect for the extension form too.
 */
fun Rect.isInLeftHalf(screenWidth: Int): Boolean = UiUtils.isInLeftHalf(this, screenWidth)

fun Rect.isInTopHalf(screenHeight: Int): Boolean = UiUtils.isInTopHalf(this, screenHeight)
