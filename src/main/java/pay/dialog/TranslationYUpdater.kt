/*
 * Animator update listener that copies each animated Float into the view's translationY.
 */
package pay.dialog

import android.animation.ValueAnimator
import android.view.View

class TranslationYUpdater(private val view: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.translationY = animation.animatedValue as Float
    }
}
