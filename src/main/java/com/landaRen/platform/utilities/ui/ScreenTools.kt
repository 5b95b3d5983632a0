package com.landaren.platform.utilities.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

/**
 * 获取屏幕信息相关的工具类
 */
internal object ScreenTools {

    /**
     * 获取未隐藏导航栏的屏幕高度
     * @receiver Context
     * @return Int 屏幕高度
     */
    fun Context.getScreenHeight(): Int {
        // getRealMetrics reports the full display, including areas covered by the status and
        // navigation bars.
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * 获取未隐藏导航栏的屏幕宽度
     * @receiver Context
     * @return Int 屏幕宽度
     */
    fun Context.getScreenWidth(): Int {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(outMetrics)
        return outMetrics.widthPixels
    }


    /**
     * 获取刘海区域矩形范围
     * @receiver Activity
     * @return [Rect] 为空则没刘海
     */
    fun Activity.getLiuHaiRect(): Rect? {
        return LiuHaiScreenUtils.getNotchRect(this)
    }

    /**
     * 将 dp 数值转换为 px
     * @receiver dp 数值，int、float、double 都可以转
     * @return px 值
     */
    fun Number.getDp2px(): Int {
        // Uses the system-wide metrics rather than this context's, and truncates: 27 dp at density
        // 2.75 gives 74.25, returned as 74.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

}
