/*
 * Logs the screen's density, pixel size, physical dpi and dp size, together with one view's
 * requested width and height. Every helper reads the activity's DisplayMetrics, and dp values are
 * pixels divided by density. Output goes through LasionLog.d, so it only appears when debug
 * logging and upload are both on, though every value is still computed.
 */
package com.landaren.sdk.payplatform.utils

import android.app.Activity
import android.view.View

/**
 * 相关物理尺寸
 */
internal object UiSizeUtils {

    private fun getDensity(activity: Activity): Float {
        return activity.resources.displayMetrics.density
    }

    private fun getDpi(activity: Activity): Int {
        return activity.resources.displayMetrics.densityDpi
    }

    private fun getHeight(activity: Activity): Int {
        return activity.resources.displayMetrics.heightPixels
    }

    private fun getHeightDp(activity: Activity): Float {
        // For example, 2340 px at density 3.0 gives 780 dp.
        return activity.resources.displayMetrics.heightPixels / activity.resources.displayMetrics.density
    }

    private fun getHeightDpi(activity: Activity): Float {
        // ydpi and xdpi are measured physical pixels per inch, which can differ from the bucketed
        // densityDpi.
        return activity.resources.displayMetrics.ydpi
    }

    // 将px值转换为dp值，保证尺寸大小不变
    private fun getViewHeightDp(activity: Activity, view: View): Float {
        // Reads the requested layout height, not the measured one, so MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) give small negatives such as -0.33 at density 3.0. The view must
        // already have layout params.
        return view.layoutParams.height / activity.resources.displayMetrics.density
    }

    // 将px值转换为dp值，保证尺寸大小不变
    private fun getViewWidthDp(activity: Activity, view: View): Float {
        return view.layoutParams.width / activity.resources.displayMetrics.density
    }

    private fun getWidth(activity: Activity): Int {
        return activity.resources.displayMetrics.widthPixels
    }

    private fun getWidthDp(activity: Activity): Float {
        return activity.resources.displayMetrics.widthPixels / activity.resources.displayMetrics.density
    }

    private fun getWidthDpi(activity: Activity): Float {
        return activity.resources.displayMetrics.xdpi
    }

    fun logUiInfo(activity: Activity, view: View) {
        LasionLog.d("getDensity " + getDensity(activity))
        LasionLog.d("getDpi " + getDpi(activity))
        LasionLog.d("getWidth " + getWidth(activity))
        LasionLog.d("getWidthDpi " + getWidthDpi(activity))
        LasionLog.d("getHeight " + getHeight(activity))
        LasionLog.d("getHeightDpi " + getHeightDpi(activity))
        LasionLog.d("getWidthDp " + getWidthDp(activity))
        LasionLog.d("getHeightDp " + getHeightDp(activity))
        // Raw layout params are logged next to their dp form, so the px-to-dp conversion can be
        // checked against the density above.
        LasionLog.d("getViewWidth " + view.layoutParams.width)
        LasionLog.d("getViewWidthDp " + getViewWidthDp(activity, view))
        LasionLog.d("getViewHeight " + view.layoutParams.height)
        LasionLog.d("getViewHeightDp " + getViewHeightDp(activity, view))
    }
}
