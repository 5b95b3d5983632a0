/*
 * Describes a panel entry by name, drawable icon, optional View page class and click action.
 */
package debugpanel

import android.view.View
import androidx.annotation.DrawableRes

/**
 * [EmptyAction] 为未指定点击事件时的默认空实现
 */
class ToolEntry constructor(val name: String, @DrawableRes val icon: Int, val pageClass: Class<out View?>?, val action: () -> Unit = EmptyAction) {

    object EmptyAction : () -> Unit {
        override fun invoke() {
        }
    }
}
