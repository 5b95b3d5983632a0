/*
 * Static view helpers: pixel conversion from the system display metrics, and resource lookups that
 * fall back to empty values on a null context or negative id. It also holds a click throttle built
 * on RxBinding and a toast helper. Each method first checks runtimeDirector and, on a redirect,
 * hands the call and its arguments to invocationDispatch instead.
 */
package ui.wolf

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.didiglobal.booster.instrument.ShadowToast
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.functions.Consumer

object UiUtils {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 屏幕信息
     */
    @JvmField
    val DISPLAY_METRICS: DisplayMetrics? = Resources.getSystem().displayMetrics

    /**
     * dp 转 px
     */
    @JvmStatic
    fun dp2px(dipValue: Float): Int {
        if (runtimeDirector?.isRedirect("-865ccc9", 0) == true) {
            return runtimeDirector?.invocationDispatch("-865ccc9", 0, null, dipValue) as Int
        }
        // Adding 0.5 before truncation rounds to nearest. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which becomes 28. Null metrics fall back to density 1.
        return (dipValue * (DISPLAY_METRICS?.density ?: 1.0f) + 0.5f).toInt()
    }

    /**
     * 获取drawable实例
     */
    @JvmStatic
    fun getDrawableRes(context: Context?, resId: Int): Drawable? {
        if (runtimeDirector?.isRedirect("-865ccc9", 1) == true) {
            return runtimeDirector?.invocationDispatch("-865ccc9", 1, null, context, resId) as Drawable?
        }
        // A null context, null resources or an id below zero produce a new empty ColorDrawable
        // instead of a lookup.
        return if (context?.resources != null && resId > -1
        ) ContextCompat.getDrawable(context, resId) else ColorDrawable()
    }

    /**
     * 获取color int
     */
    @JvmStatic
    fun getColorRes(context: Context?, resId: Int): Int {
        if (runtimeDirector?.isRedirect("-865ccc9", 2) == true) {
            return runtimeDirector?.invocationDispatch("-865ccc9", 2, null, context, resId) as Int
        }
        // Uses the same guard as getDrawableRes; the fallback 0 is the fully transparent color
        // int.
        return if (context?.resources != null && resId > -1
        ) ContextCompat.getColor(context, resId) else 0
    }

    /**
     * 点击防抖
     */
    @JvmStatic
    fun View.throttleFirstClick(action: Consumer<Any>) {
        if (runtimeDirector?.isRedirect("-865ccc9", 3) == true) {
            runtimeDirector?.invocationDispatch("-865ccc9", 3, null, this, action)
            return
        }
        // Passes the first click and drops the rest for 500 ms: clicks at 0, 200 and 600 ms
        // deliver the first and third. Errors go to ThrowableIgnorer rather than to RxJava's
        // global error handler.
        this.clicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(action, ThrowableIgnorer)
    }

    /**
     * 发出toast提醒
     */
    @JvmStatic
    fun showToast(context: Context, msg: String) {
        if (runtimeDirector?.isRedirect("-865ccc9", 4) == true) {
            runtimeDirector?.invocationDispatch("-865ccc9", 4, null, context, msg)
            return
        }
        val toast = Toast.makeText(
                context, msg,
                Toast.LENGTH_SHORT
        )
        // Shown through ShadowToast.show instead of calling toast.show() directly.
        ShadowToast.show(toast)
    }

    /**
     * 防抖点击Action异常处理
     */
    object ThrowableIgnorer : Consumer<Throwable> {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Apart from the redirect check, the received error is discarded.
         */
        override fun accept(e: Throwable) {
            if (runtimeDirector?.isRedirect("-749e5d24", 0) == true) {
                runtimeDirector?.invocationDispatch("-749e5d24", 0, this, e)
                return
            }
        }
    }

}
