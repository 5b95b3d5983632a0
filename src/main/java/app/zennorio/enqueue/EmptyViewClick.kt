/*
 * A view click callback that ignores the view and does nothing.
 */
package app.zennorio.enqueue

import android.view.View

/**
 * 空点击回调，不做任何处理
 */
internal object EmptyViewClick : (View) -> Unit {
    override operator fun invoke(view: View) {
    }

}
