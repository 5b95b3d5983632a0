package app.display

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import app.util.ScreenUtils2
import com.landaRen.support.utils.ScreenUtils
import utils.dp2px

/** Sizes the floating button reads from the screen and window */
object DisplayUtils {

    fun dp2px(value: Number): Int = value.dp2px()

    fun getScreenWidth(activity: Activity): Int = ScreenUtils2.getWindowWidth(activity)

    fun getScreenHeight(activity: Activity): Int = ScreenUtils2.getWindowHeight(activity)

    fun getNavigationBarHeight(context: Context): Int = ScreenUtils.getNavigationBarHeight(context)

    /** The part of the window the button can be dragged in, read anew on each call */
    fun getOrRefreshTouchableRect(activity: Activity): Rect =
        Rect().also { activity.window.decorView.getWindowVisibleDisplayFrame(it) }
}
