/*
 * Provides Kotlin extension helpers for ints, contexts, views and text views. They cover pixel to
 * dp conversion, status bar height via ScreenHelper, screen and window coordinates, resource
 * lookup, a touch area enlarged through the parent's TouchDelegate, and compound drawables. The
 * setDrawable functions fetch through the View.getDrawable extension below and change nothing when
 * it returns null.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import utils.dp2px

/**
 * <div>View扩展工具类</div>
 */


/**
 * 像素转dp
 */
fun Int.pxToDp(): Int {
    // Adds 0.5 before truncating: 3 px at density 2.0 gives 1.5 + 0.5 = 2.
    return (this / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/**
 * 获取系统状态栏高度
 */
fun Context.getStatusBarHeight(): Int {
    return ScreenHelper.getStatusBarHeight(this)
}

/**
 * 扩大View点击区域
 */
fun View.expandClickHotArea(parent: View, extraPaddingDp: Int) {
    // getHitRect reports bounds in the parent's coordinates, so parent should be this view's
    // direct parent, and the view must already be laid out.
    val rect = Rect()
    this.getHitRect(rect) // 获取本身响应触摸事件的矩阵(Rect)

    // Example: with extraPadding 16 and hit rect (10, 10, 50, 50), the delegate area becomes (-6,
    // -6, 66, 66).
    val extraPadding = extraPaddingDp.dp2px()
    rect.top -= extraPadding
    rect.bottom += extraPadding
    rect.left -= extraPadding
    rect.right += extraPadding

    // A view holds one TouchDelegate, so calling this for a second child of the same parent
    // replaces the first child's area.
    parent.touchDelegate = TouchDelegate(rect, this) // 设置响应触摸事件的矩阵
}

fun View.getColor(@ColorRes color: Int): Int = ContextCompat.getColor(this.context, color)

/**
 * 获取图片资源
 */
fun View.getDrawable(@DrawableRes drawable: Int): Drawable? {
    return context.getDrawable(drawable)
}

fun Context.getDrawableSafe(@DrawableRes drawable: Int): Drawable? = utils.getDrawableSafe(this, drawable)

val Int.dp: Int get() = dp2px()

/**
 * 在屏幕上的位置
 */
fun View.getOnScreenLocation(): IntArray {
    // Each call allocates a new [x, y] array, and getScreenX and getScreenY each repeat the
    // lookup.
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location
}

/**
 * 在window中的位置
 */
fun View.getInWindowLocation(): IntArray {
    val location = IntArray(2)
    getLocationInWindow(location)
    return location
}

/**
 * 在屏幕上Y坐标
 */
fun View.getScreenY(): Int {
    return getOnScreenLocation()[1]
}

fun View.getScreenX(): Int {
    return getOnScreenLocation()[0]
}

/**
 * 设置TextView左边Drawable
 */
fun TextView.setDrawableLeft(@DrawableRes id: Int, padding: Int = 0) {
    val drawable = getDrawable(id)
    if (drawable != null) {
        // setCompoundDrawables draws using the drawable's own bounds, so they are set first.
        // Passing null for the other sides clears any existing ones.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(drawable, null, null, null)
        compoundDrawablePadding = padding
    }
}

/**
 * 设置TextView左边Drawable
 */
fun TextView.setDrawableLeft(@DrawableRes id: Int, padding: Int = 0, width: Int, height: Int) {
    // padding has a default but comes before width and height, so callers must name width and
    // height.
    val drawable = getDrawable(id)
    if (drawable != null) {
        drawable.setBounds(0, 0, width, height)
        setCompoundDrawables(drawable, null, null, null)
        compoundDrawablePadding = padding
    }
}

/**
 * 设置TextView上边Drawable
 */
fun TextView.setDrawableTop(@DrawableRes id: Int, padding: Int = 0) {
    val drawable = getDrawable(id)
    if (drawable != null) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(null, drawable, null, null)
        compoundDrawablePadding = padding
    }
}

/**
 * 设置TextView下边Drawable
 */
fun TextView.setDrawableBottom(@DrawableRes id: Int, padding: Int = 0) {
    val drawable = getDrawable(id)
    if (drawable != null) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(null, null, null, drawable)
        compoundDrawablePadding = padding
    }
}

/**
 * 设置TextView右边Drawable
 */
fun TextView.setDrawableRight(@DrawableRes id: Int, padding: Int = 0) {
    val drawable = getDrawable(id)
    if (drawable != null) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(null, null, drawable, null)
        compoundDrawablePadding = padding
    }
}

fun Context.isForeground(): Boolean {
    // A paused or stopped Activity that is not finishing still counts as foreground.
    return if (this is Activity){
        !this.isDestroyed && !this.isFinishing  // 页面已经销毁了或者开始销毁了，认为没到前台
    }else{
        // Any non-Activity context, such as the application context, reports false.
        false
    }
}
