/*
 * On each animator frame, this writes the animated Float into the top margin of the shared layout
 * params. It then reassigns those params to the tab selection background view.
 */
package pay.dialog

import android.animation.ValueAnimator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaRen.cloudgames.Nap.R

/** 按动画值更新选中背景的上边距。 */
class MarginAnimationListener(
    private val layoutParams: ConstraintLayout.LayoutParams,
    private val payDialogView: PayDialogView,
    private val extraInt: Int,
    private val extraFlag: Boolean,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Left, right and bottom margins are kept, and only the top follows the animator. The
        // Float is truncated, so 37.8f becomes 37 px. The cast requires a Float-valued animator.
        layoutParams.setMargins(
            layoutParams.leftMargin,
            (valueAnimator.animatedValue as Float).toInt(),
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )
        val ivTabSelectBg = payDialogView.dialog.findViewById<ImageView>(R.id.iv_tab_select_bg)
        // Reassigning the params, rather than only mutating them, makes the view request a new
        // layout.
        ivTabSelectBg.layoutParams = layoutParams
    }
}
