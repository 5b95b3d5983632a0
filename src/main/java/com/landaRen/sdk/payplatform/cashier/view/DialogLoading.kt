/*
 * Shows a fullscreen, transparent, non-cancelable loading dialog with a spinning circle centered
 * on a rounded background. Every size scales from the smaller screen dimension. The spin runs only
 * while the fragment is resumed. Like the cancel dialog, it makes the window immersive when the
 * view is created and again on show, and it stays unfocusable until then.
 */
package com.landaren.sdk.payplatform.cashier.view

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.landaren.sdk.payplatform.lasion.databinding.FragmentLaisonPayLoadingBinding
import com.landaren.sdk.payplatform.utils.LasionLog
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.ScreenUtils

class DialogLoading : DialogFragment() {
    private lateinit var loadingFragment: FragmentLaisonPayLoadingBinding

    /**
     * 透明系统栏
     */
    private fun setBarFullTransparent() {
        LasionLog.v("setStatusBarFullTransparent")
        val decorView: View? = dialog?.window?.decorView
        decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE.or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION).or(View.SYSTEM_UI_FLAG_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION).or(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val win = dialog?.window
            val lp = win?.attributes
            lp?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            win?.attributes = lp
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        loadingFragment = FragmentLaisonPayLoadingBinding.inflate(inflater, container, false)

        // Smaller screen dimension in pixels; each size below is minPx times a factor divided by
        // 375, using integer division.
        val minPx =
            ScreenUtils.getMinScreenPx(context)

        // The second RoundCorner argument is minPx * 16 / 375; with minPx 1080 that is 17280 /
        // 375, which truncates to 46.
        @Suppress("DEPRECATION")
        loadingFragment.imageLoadingBg.setBackgroundDrawable(
            RoundCorner(
                Color.parseColor("#99000000"),
                minPx * 16 / 375
            )
        )
        // The background square is minPx * 64 / 375 on each side, e.g. 184 px for minPx 1080,
        // centered in the FrameLayout.
        val layoutParams = FrameLayout.LayoutParams(
            minPx * 64 / 375,
            minPx * 64 / 375
        )
        layoutParams.gravity = Gravity.CENTER
        loadingFragment.imageLoadingBg.layoutParams = layoutParams

        // The circle uses half the background's factor (32 against 64), e.g. 92 px for minPx 1080,
        // and is centered so it sits in the middle of the square.
        val layoutParams1 = FrameLayout.LayoutParams(
            minPx * 32 / 375,
            minPx * 32 / 375
        )
        layoutParams1.gravity = Gravity.CENTER
        loadingFragment.imageLoadingCircle.layoutParams = layoutParams1

        // The pivot is at 0.5 of the view's own width and height, so the circle spins around its
        // center.
        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        // Repeats forever at one full turn per 1000 ms; the linear interpolator keeps the speed
        // constant, with no easing at the start or end of each turn.
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 1000
        rotateAnimation.interpolator = LinearInterpolator()

        // Ties the spin to the fragment lifecycle: it starts on each resume and is cleared on
        // pause.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    loadingFragment.imageLoadingCircle.startAnimation(rotateAnimation)
                }
                if (event == Lifecycle.Event.ON_PAUSE) {
                    loadingFragment.imageLoadingCircle.clearAnimation()
                }
            }

        })

        val dialog = dialog
        dialog?.apply {
            setBarFullTransparent()
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.run {
                val lp = attributes
                // No dimming, so the screen behind stays fully visible around the spinner.
                lp?.dimAmount = 0.0f
                attributes = lp
            }
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // A value of 0 means no window animation, so the dialog appears and disappears without a
        // transition.
        dialog?.window?.setWindowAnimations(0)

        return loadingFragment.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Same focus sequence as the cancel dialog: unfocusable until shown, then focus is allowed
        // and the bar flags are set again.
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog?.setOnShowListener {
            // 清除对话框不可获取焦点的flag
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setBarFullTransparent()
        }


    }

}
