/*
 * Shows a popup whose content view unfolds from zero to its natural height when shown as a
 * drop-down, and folds back to zero before the window really closes. The init block measures the
 * content once and builds both 150 ms height animators from that height. Closing takes two calls
 * to dismiss(): the first starts the close animator, whose end listener clears needCloseIntercept
 * and calls dismiss() again to really close. That second call then restores the flag for the next
 * show.
 */
package com.landaRen.sdk.platform.module.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.widget.PopupWindow

class CollapsePopWindow(
    contentView: View,
    requireWidth: Int,
    requireHeight: Int
) : PopupWindow(
    contentView,
    requireWidth,
    requireHeight,
    true
) {

    private var startAnimator: ValueAnimator? = null
    private var closeAnimator: ValueAnimator? = null
    private var needCloseIntercept = true

    init {
        // 0 turns off the window's own show and hide animation, so only the height animators run.
        this.animationStyle = 0
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        prepareAnimation(contentView, contentView.measuredHeight)
    }

    private fun prepareAnimation(view: View, heightValue: Int) {
        startAnimator = ValueAnimator.ofInt(0, heightValue).apply {
            addUpdateListener {
                view.layoutParams = view.layoutParams.also { param ->
                    param.height = it.animatedValue as Int
                }
            }
            duration = 150L
        }
        closeAnimator = ValueAnimator.ofInt(heightValue, 0).apply {
            addUpdateListener {
                view.layoutParams = view.layoutParams.also { param ->
                    param.height = it.animatedValue as Int
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    needCloseIntercept = false
                    dismiss()
                }
            })
            duration = 150L
        }
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        startAnimator?.start()
    }

    override fun dismiss() {
        if (needCloseIntercept) {
            closeAnimator?.start()
        } else {
            needCloseIntercept = true
            super.dismiss()
        }
    }
}
