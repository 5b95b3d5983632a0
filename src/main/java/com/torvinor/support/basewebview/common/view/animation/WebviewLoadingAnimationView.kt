/*
 * Shows a full-screen loading overlay inside the given parent: a layered background with a centred
 * icon that spins forever and scales in while the background fades in. startLoadingAnimation adds
 * the view to the parent, and that attachment triggers onAttachedToWindow, which builds the
 * animations with the stored offset. stopLoadingAnimationView later shrinks the icon, fades the
 * background, then detaches it with a second delayed post. loadingAnimStartTime is shared state:
 * start resets it, the icon listener sets it, and stop reads it to pick the delay. Every method
 * first checks m__m, and if isRedirect reports true for its index, hands the call to
 * invocationDispatch and skips its own body.
 */
package com.torvinor.support.basewebview.common.view.animation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * The constructor takes the parent as an extra argument, so the layout inflater cannot use it; the
 * lint check for view constructors is suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
internal class WebviewLoadingAnimationView(context: Context, private var parentView: ViewGroup) :
    RelativeLayout(context) {

    /**
     * Redirect indices used below: 0 forceRemoveFromParent, 1 onAttachedToWindow, 2
     * startLoadingAnimation, 3 stopLoadingAnimationView, 4 initScaleAnimation, 5
     * initBackgroundAlphaAnimation, 6 and 7 the two delayed actions in stopLoadingAnimationView.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private lateinit var imageView: ImageView
    private lateinit var rotateAnimation: RotateAnimation
    /**
     * Wall-clock milliseconds at which the icon's scale-in began; 0 means it has not started since
     * the last startLoadingAnimation.
     */
    private var loadingAnimStartTime: Long = 0
    /**
     * Added to the animation clock in onAttachedToWindow, so a positive value postpones both icon
     * and background animations.
     */
    private var loadingAnimOffsetTime: Long = 0
    private val currentView: RelativeLayout = this

    /**
     * Rebuilt on every attach; stopLoadingAnimationView appends the shrink animation to the set
     * that is already running.
     */
    private var iconAnimationSet: AnimationSet? = null

    init {
        // When the tiled overlay cannot be loaded, only the base image below is used as
        // background.
        val bg: BitmapDrawable? = DrawableUtils.getTileBitmapDrawable(
            context,
            "sdk/img/webview_loading_bg_overlap_default.png"
        )
        // Portrait and landscape use different base images, chosen once at construction.
        val drawable: Drawable? = DrawableUtils.getDrawable(
            context,
            if (ScreenUtils.isPortrait(context)) {
                "sdk/img/webview_bg_loading_v_default.png"
            } else {
                "sdk/img/webview_loading_bg_base_default.png"
            }
        )
        if (bg == null) {
            background = drawable
        } else {
            // The overlay is stacked over the base image; if building the layer list throws, the
            // base image alone is used.
            try {
                background = LayerDrawable(arrayOf(bg, drawable))
            } catch (e: Exception) {
                currentView.background = drawable
            }
        }

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        imageView = ImageView(context)
        // The icon is a centred square whose side is 90 converted by ScreenUtils.getDesignPx. The scale
        // pivot below uses the same value.
        val params = LayoutParams(
            ScreenUtils.getDesignPx(context, 90),
            ScreenUtils.getDesignPx(context, 90)
        )
        params.addRule(CENTER_IN_PARENT)
        imageView.layoutParams = params

        imageView.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                "sdk/img/webview_loading_animation_icon_default.png",
                ScreenUtils.getDesignPx(context, 90),
                ScreenUtils.getDesignPx(context, 90)
            )
        )
        addView(imageView)

        // Going from 360 to 0 degrees turns the icon counter-clockwise about its own centre, one
        // turn per 2000 ms, forever, at constant speed.
        rotateAnimation = RotateAnimation(
            360f, 0f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.repeatCount = RotateAnimation.INFINITE
        rotateAnimation.duration = 2000L
        rotateAnimation.interpolator = LinearInterpolator()

    }

    /**
     * Defaults give a 170 ms fade-out; fillAfter holds the final alpha once it ends. A start time
     * is applied only when given, so the background can share the icon's start.
     */
    private fun initBackgroundAlphaAnimation(
        fromAlpha: Float = 1f,
        toAlpha: Float = 0f,
        duration: Long = 170L,
        startTime: Long? = null
    ): AlphaAnimation {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOf(
                    fromAlpha,
                    toAlpha,
                    duration,
                    startTime
                )
            ) as AlphaAnimation
        }
        val animation = AlphaAnimation(fromAlpha, toAlpha)
        animation.duration = duration
        animation.fillAfter = true
        if (startTime is Long) {
            animation.startTime = startTime
        }
        animation.interpolator = LinearInterpolator()
        return animation
    }

    /**
     * Scales both axes alike about a pivot at half the icon side, in pixels: if getDesignPx
     * returns 181, integer division puts the pivot at (90, 90). Defaults shrink from full size to
     * nothing in 170 ms and fillAfter keeps the end state.
     */
    private fun initScaleAnimation(
        fromSize: Float = 1f,
        toSize: Float = 0f,
        duration: Long = 170L,
        listener: Animation.AnimationListener? = null
    ): ScaleAnimation {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOf(
                    fromSize,
                    toSize,
                    duration,
                    listener
                )
            ) as ScaleAnimation
        }
        val animation = ScaleAnimation(
            fromSize, toSize, fromSize, toSize,
            (ScreenUtils.getDesignPx(context, 90) / 2).toFloat(), (ScreenUtils.getDesignPx(context, 90) / 2).toFloat()
        )
        animation.duration = duration
        animation.interpolator = LinearInterpolator()
        animation.fillAfter = true
        listener?.let {
            animation.setAnimationListener(it)
        }
        return animation
    }

    /**
     * Detaches at once with no fade, and only when the parent is still parentView; the background
     * is dropped first.
     */
    fun forceRemoveFromParent() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            )
            return
        }
        if (currentView.parent == parentView) {
            currentView.background = null
            parentView.removeView(currentView)
        }
    }

    /**
     * Runs on each attach, so every startLoadingAnimation that adds the view gets fresh
     * animations. Rotation and a 170 ms scale-in from 0 run together on the icon while the
     * background fades in over 170 ms. With an offset of 300 ms both begin 300 ms after attach.
     * setAnimation is used rather than startAnimation so the explicit start time is kept, and
     * invalidate makes the views draw it.
     */
    override fun onAttachedToWindow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                EmptyArgs.EMPTY
            )
            return
        }
        super.onAttachedToWindow()
        currentView.clearAnimation()
        imageView.clearAnimation()
        // false lets each child keep its own interpolator and duration instead of sharing the
        // set's.
        iconAnimationSet = AnimationSet(false)
        val startTime = AnimationUtils.currentAnimationTimeMillis() + loadingAnimOffsetTime
        iconAnimationSet?.addAnimation(rotateAnimation)

        iconAnimationSet?.addAnimation(
            initScaleAnimation(
                0f,
                1f,
                listener = LoadingIconAnimationListener(this)
            )
        )
        iconAnimationSet?.startTime = startTime

        imageView.setAnimation(iconAnimationSet)
        imageView.invalidate()

        currentView.setAnimation(
            initBackgroundAlphaAnimation(
                0f,
                1f,
                startTime = startTime
            )
        )
        currentView.invalidate()

    }

    /**
     * Works only while webviewAnimationEnable is true. The offset is stored before addView so the
     * attach callback reads it; if the view is already attached it is not re-added and its
     * animations are not rebuilt.
     */
    fun startLoadingAnimation(offsetTime: Long = 0) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(
                    offsetTime
                )
            )
            return
        }
        if (ComboInternal.info().webviewAnimationEnable) {
            // Reset so the listener records a fresh start for this run.
            loadingAnimStartTime = 0
            loadingAnimOffsetTime = offsetTime
            if (currentView.parent == null) {
                parentView.addView(currentView)
            }
        }
    }

    fun stopLoadingAnimationView() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(
                3,
                this,
                EmptyArgs.EMPTY
            )
            return
        }
        // Nothing to stop when the overlay is not attached.
        if (currentView.parent == null) {
            return
        }
        // If the scale-in has not started yet, wait 590 ms, otherwise 170 ms; removal follows 170
        // ms after that, at 760 ms or 340 ms.
        val delay = if (loadingAnimStartTime == 0L) 590L else 170L
        // Shrink the icon and fade the background out, then detach once the fade is over
        postDelayed({
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(
                    6,
                    null,
                    arrayOf<Any?>(
                        this@WebviewLoadingAnimationView
                    )
                )
                return@postDelayed
            }
            // The view may have been detached during the wait, for example by
            // forceRemoveFromParent.
            if (currentView.parent == null)
                return@postDelayed
            // The shrink is added to the running icon set, while the background fade starts at
            // once through startAnimation.
            iconAnimationSet?.addAnimation(
                initScaleAnimation()
            )
            currentView.startAnimation(
                initBackgroundAlphaAnimation()
            )
        }, delay)
        // Runs 170 ms after the fade begins, matching its default duration, then clears both
        // animations and detaches only if the parent is still parentView.
        postDelayed({
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(
                    7,
                    null,
                    arrayOf<Any?>(
                        this@WebviewLoadingAnimationView
                    )
                )
                return@postDelayed
            }
            if (currentView.parent == parentView) {
                imageView.clearAnimation()
                currentView.clearAnimation()
                parentView.removeView(currentView)
            }
        }, delay + 170L)
    }

    /** Records when the icon's scale-in animation actually starts. */
    private class LoadingIconAnimationListener(private val view: WebviewLoadingAnimationView) :
        Animation.AnimationListener {

        /**
         * Same redirect pattern for the listener: 0 start, 1 end, 2 repeat.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Apart from the redirect check, repeat does nothing.
         */
        override fun onAnimationRepeat(animation: Animation?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    arrayOf(
                        animation
                    )
                )
                return
            }
        }

        /**
         * Apart from the redirect check, end does nothing.
         */
        override fun onAnimationEnd(animation: Animation?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    arrayOf(
                        animation
                    )
                )
                return
            }
        }

        override fun onAnimationStart(animation: Animation?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    arrayOf(
                        animation
                    )
                )
                return
            }
            // Only compared with 0 in stopLoadingAnimationView; any non-zero value shortens the
            // stop delay to 170 ms.
            view.loadingAnimStartTime = System.currentTimeMillis()
        }
    }


}
