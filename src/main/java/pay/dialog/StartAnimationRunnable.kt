/*
 * Replaces payDialogView.conventionalAnimatorSet with a new set that plays the given animators
 * together. The previous set is cancelled first, so only one runs.
 */
package pay.dialog

import android.animation.AnimatorSet
import android.animation.ValueAnimator

class StartAnimationRunnable(
    private val animators: List<ValueAnimator>,
    private val payDialogView: PayDialogView,
) : Runnable {
    override fun run() {
        payDialogView.conventionalAnimatorSet?.cancel()
        payDialogView.conventionalAnimatorSet = AnimatorSet()
        payDialogView.conventionalAnimatorSet?.playTogether(animators)
        payDialogView.conventionalAnimatorSet?.start()
    }
}
