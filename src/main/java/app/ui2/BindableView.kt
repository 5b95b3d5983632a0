/*
 * Empty View satisfying ItemBinder<Any>; binding any item does nothing.
 */
package app.ui2

import android.content.Context
import android.view.View

import adapter.ItemBinder

class BindableView(context: Context) : View(context), ItemBinder<Any> {

    override fun bind(t: Any, position: Int) {
        // 空视图，无需绑定数据
    }
}
