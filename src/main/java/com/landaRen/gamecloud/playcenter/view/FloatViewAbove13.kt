package com.landaren.gamecloud.playcenter.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.LinearLayout
import app.bellatec.GameSessionManager
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.cloudgames.Nap.R
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

object FloatViewAbove13 {

    /*==========================*
     *    按动画值移动图标的纵坐标     *
     *==========================*/
    class AnimateTopUpdateListener(private val iconView: IconView) : ValueAnimator.AnimatorUpdateListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            // When a director is set and reports a redirect for this method, the dispatched call
            // replaces the body below and the icon is not moved locally.
            m__m?.let { runtime ->
                if (runtime.isRedirect("7018be8a", 0)) {
                    runtime.invocationDispatch("7018be8a", 0, this, animation)
                    return
                }
            }
            // Float values are truncated toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
            val y = (animation.animatedValue as Float).toInt()
            // Keeps the current left and moves the icon only vertically.
            iconView.updateIconPosition(iconView.left, y)
        }
    }

    /*==========================*
     *    按动画值移动图标的横坐标     *
     *==========================*/
    class AnimateLeftUpdateListener(private val iconView: IconView) : ValueAnimator.AnimatorUpdateListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("6e63e5eb", 0)) {
                    runtime.invocationDispatch("6e63e5eb", 0, this, animation)
                    return
                }
            }
            val it = (animation.animatedValue as Float).toInt()
            // Keeps the current top and moves the icon only horizontally.
            iconView.updateIconPosition(it, iconView.top)
        }
    }

    /*==========================*
     *    按动画值调整快捷键布局的尺寸     *
     *==========================*/
    class LayoutSizeUpdateListener(
        private val expanded: Boolean,
        private val iconView: IconView,
        private val endType: EndType,
    ) : ValueAnimator.AnimatorUpdateListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("225fbd4a", 0)) {
                    runtime.invocationDispatch("225fbd4a", 0, this, animation)
                    return
                }
            }
            // Throws if the child view is missing or is not a LinearLayout, because the cast does
            // not allow null.
            val child = iconView.findChildView(R.id.llGamepadShortcutKey) as LinearLayout
            val params = child.layoutParams as ViewGroup.LayoutParams
            if (endType == EndType.X) {
                // The animator must supply Int values. A Float animator makes this cast throw,
                // unlike the position listeners, which expect Float.
                params.height = (animation.animatedValue as Int)
            } else {
                params.width = (animation.animatedValue as Int)
            }
            // The params are assigned back so the view applies the new size. Changing the field
            // alone does not request a layout.
            child.layoutParams = params
        }
    }

    /*==========================*
     *    动画结束时保存图标尺寸     *
     *==========================*/
    class SaveSizeAnimatorListener(private val iconView: IconView) : Animator.AnimatorListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationStart(animation: Animator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("1f3a40b5", 3)) {
                    runtime.invocationDispatch("1f3a40b5", 3, this, animation)
                    return
                }
            }
        }

        /**
         * Android also calls onAnimationEnd after onAnimationCancel, so a cancelled animation
         * still saves the size it had reached.
         */
        override fun onAnimationEnd(animation: Animator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("1f3a40b5", 1)) {
                    runtime.invocationDispatch("1f3a40b5", 1, this, animation)
                    return
                }
            }
            // The width and height are read when the animation ends, so they reflect the final
            // layout and not the animation's start.
            GameSessionManager.sizeStore.saveWidth(iconView.width)
            GameSessionManager.sizeStore.saveHeight(iconView.height)
        }

        override fun onAnimationCancel(animation: Animator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("1f3a40b5", 2)) {
                    runtime.invocationDispatch("1f3a40b5", 2, this, animation)
                    return
                }
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("1f3a40b5", 0)) {
                    runtime.invocationDispatch("1f3a40b5", 0, this, animation)
                    return
                }
            }
        }
    }

    /**
     * Moves the icon vertically while taking x from a shared reference.
     */
    class AnimateTopLeftUpdateListener(
        private val iconView: IconView,
        private val x: Ref.IntRef
    ) : ValueAnimator.AnimatorUpdateListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("-2d89c702", 0)) {
                    runtime.invocationDispatch("-2d89c702", 0, this, animation)
                    return
                }
            }
            val y = (animation.animatedValue as Float).toInt()
            // The x value is read from the reference on every frame, so a change made elsewhere
            // during the animation applies on the next update.
            iconView.updateIconPosition(x.element, y)
        }

    }

    class AnimateLeftTopUpdateListener(
        private val iconView: IconView,
        private val y: Ref.IntRef,
    ) : ValueAnimator.AnimatorUpdateListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("-2f3e9fa1", 0)) {
                    runtime.invocationDispatch("-2f3e9fa1", 0, this, animation)
                    return
                }
            }
            val x = (animation.animatedValue as Float).toInt()
            // The y value is read from the reference on every frame, as in
            // AnimateTopLeftUpdateListener.
            iconView.updateIconPosition(x, y.element)
        }

    }

    object EmptyConsumer : Consumer<Any> {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Ignores its argument, including null, unless a redirect handles it.
         */
        override fun accept(t: Any?) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("7993c557", 0)) {
                    runtime.invocationDispatch("7993c557", 0, this, t)
                    return
                }
            }
        }
    }

    object PaintFactory : Lambda<Paint>(0), Function0<Paint> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(): Paint {
            m__m?.let { runtime ->
                if (runtime.isRedirect("480bb292", 0)) {
                    // The redirected result must be a Paint, or this cast throws.
                    return runtime.invocationDispatch("480bb292", 0, this, *EmptyArgs.EMPTY) as Paint
                }
            }
            // Each call returns a new Paint, so callers never share one. It is anti-aliased with
            // round caps and joins.
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
        }
    }

    object EmptyAction : Lambda<Unit>(0), Function0<Unit> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            m__m?.let { runtime ->
                if (runtime.isRedirect("363cfbc7", 0)) {
                    runtime.invocationDispatch("363cfbc7", 0, this, *EmptyArgs.EMPTY)
                    return
                }
            }
        }
    }

    object NoOpAction : Lambda<Unit>(0), Function0<Unit> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            m__m?.let { runtime ->
                if (runtime.isRedirect("55127332", 0)) {
                    runtime.invocationDispatch("55127332", 0, this, *EmptyArgs.EMPTY)
                    return
                }
            }
        }
    }

    object LogoutAction : Lambda<Unit>(0), Function0<Unit> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            m__m?.let { runtime ->
                if (runtime.isRedirect("55127333", 0)) {
                    runtime.invocationDispatch("55127333", 0, this, *EmptyArgs.EMPTY)
                    return
                }
            }
            // Logs out straight away without asking the user to confirm.
            SdkLoginManager.getInstance().logoutWithoutConfirm()
        }

    }

}
