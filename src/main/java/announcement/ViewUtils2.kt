/*
 * Provides Android view helpers for hiding the soft keyboard, asking for notification permission,
 * and scaling a view tree. resize walks a view and all its descendants. It multiplies text size,
 * padding, fixed sizes and margins by separate width and height ratios.
 * requestNotificationPermission stores a shared-preferences flag before delegating the request, so
 * later calls return early.
 */
package announcement

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.view.children
import utils.isNotificationEnabled
import app.util.putBoolean2
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory

const val REQUEST_CODE_NOTIFICATION = 1

/**
 * Uses the given view's window token, otherwise the activity's decor view; for a non-Activity
 * context with no view it returns without doing anything.
 */
fun Context.hideKeyboard(view: View? = null) {
    val windowToken = when {
        view != null -> view.windowToken
        this is Activity -> window.decorView.windowToken
        else -> return
    }

    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
        windowToken,
        0
    )
}

fun requestNotificationPermission(activity: Activity) {
    try {
        // Below Android 13, notification permission is not requested at runtime, so nothing is
        // asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        if (activity.isNotificationEnabled()) {
            return
        }

        if (SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON)
                .getBoolean("key_notification_permission", false)
        ) {
            return
        }
        SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON).putBoolean2(
            "key_notification_permission",
            true
        ) // true for already request notification permission, prevent duplicate request

        // The flag is already stored even when the holder is null, so later calls will not retry.
        TorviNorHolderFactory.torviNorHolder?.requestPermissionV2ForNative(
            activity,
            REQUEST_CODE_NOTIFICATION
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun View.resize(widthRatio: Float, heightRatio: Float) {
    // 使用 ViewGroup 的 MarginLayoutParams 来设置边距
    val params = layoutParams
    if (this is TextView) {
        // Text scales by the larger ratio; for example, ratios 0.5 and 2 turn 10px into 20px.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textSize * Math.max(widthRatio, heightRatio)
        )
    }


    setPadding(
        (paddingLeft * widthRatio).toInt(),
        (paddingTop * heightRatio).toInt(),
        (paddingRight * widthRatio).toInt(),
        (paddingBottom * heightRatio).toInt()
    )

    if (params is ViewGroup.MarginLayoutParams) {
        // 设置左右边距
        var paramW = params.width
        // Only positive sizes scale; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay unchanged.
        if (paramW > 0) {
            params.width = (paramW * widthRatio).toInt()
        }
        params.leftMargin = (params.leftMargin * widthRatio).toInt()
        params.rightMargin = (params.rightMargin * widthRatio).toInt()

        // 设置上下边距
        var paramH = params.height
        if (paramH > 0) {
            params.height = (paramH * heightRatio).toInt()
        }
        params.topMargin = (params.topMargin * heightRatio).toInt()
        params.bottomMargin = (params.bottomMargin * heightRatio).toInt()
    }

    // Reassigning layoutParams makes the view apply the changed sizes.
    layoutParams = params

    // 如果是 ViewGroup，递归处理它的子控件
    if (this is ViewGroup) {
        // Each child is scaled from its own current values, so calling resize twice compounds the
        // scaling.
        children.forEach { child ->
            child.resize(widthRatio, heightRatio)
        }
    }
}
