/*
 * Grows the close button's hit rectangle by 12 dp on every side and installs it as a TouchDelegate
 * on the root pay view.
 */
package pay.dialog

import android.graphics.Rect
import android.view.TouchDelegate
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaRen.cloudgames.Nap.R
import utils.dp2px

/** 扩大关闭按钮的点击区域。 */
class TouchAreaExpander(private val dialog: PayDialog) : Runnable {
    override fun run() {
        val outRect = Rect()
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
        // getHitRect reports the bounds in the parent's coordinates.
        ivClose.getHitRect(outRect)
        // If dp2px(12) gives 36 px, a 100 by 100 button's area grows to 172 by 172.
        val extend = dp2px(12)
        outRect.top -= extend
        outRect.bottom += extend
        outRect.left -= extend
        outRect.right += extend
        val touchDelegate = TouchDelegate(outRect, ivClose)
        val rootView = dialog.findViewById<ConstraintLayout>(R.id.root_pay_view)
        // A view holds one TouchDelegate, so this replaces any earlier one on the root.
        rootView.touchDelegate = touchDelegate
    }
}
