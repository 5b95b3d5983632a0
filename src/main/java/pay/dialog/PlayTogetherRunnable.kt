/*
 * Plays the given animators together as a new set stored in payDialogView.activeAnimatorSet. Any
 * set still running there is cancelled first, so only one active set runs at a time. The dialog's
 * touch areas are refreshed when the new set ends.
 */
package pay.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator

class PlayTogetherRunnable(
    private val animators: List<ValueAnimator>,
    private val payDialogView: PayDialogView,
) : Runnable {
    override fun run() {
        payDialogView.activeAnimatorSet?.cancel()
        payDialogView.activeAnimatorSet = AnimatorSet()
        payDialogView.activeAnimatorSet?.playTogether(animators)
        payDialogView.activeAnimatorSet?.start()

        payDialogView.activeAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // This also runs when the set is cancelled, because cancelling an AnimatorSet ends it
            // as well.
            override fun onAnimationEnd(animation: Animator) { payDialogView.updateTouchAreas() }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
}
