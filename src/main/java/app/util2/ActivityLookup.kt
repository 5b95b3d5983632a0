/*
 * Walks a Context's chain of base contexts to find the hosting AppCompatActivity, directly or from
 * a View's context.
 */
package app.util2

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/*
 * 遍历 ContextWrapper 找到上层的 AppCompatActivity，找不到时返回 null。
 *
 */
fun Context.findActivity(): AppCompatActivity? {
    var ctx: Context = this
    while (ctx is ContextWrapper) {
        if (ctx is AppCompatActivity) {
            return ctx
        }
        // Unwrapping stops, returning null, once a context is not a ContextWrapper.
        ctx = ctx.baseContext
    }
    return null
}

fun View.findActivityFromView(): AppCompatActivity? {
    return context.findActivity()
}
