/*
 * Overlays the game screen with a draggable floating icon, a tip bubble, a dim mask and a slide-in
 * settings panel, and moves them between docked, half-hidden and open states. A touch sequence
 * goes through dispatchTouchEvent, which decides whether the icon or panel owns it. FloatIconView
 * then reports each drag phase to a move listener, which hides tips during a drag and snaps the
 * icon to the nearest edge on release. After an idle delay, autoDockRunnable tucks the icon half
 * off-screen, or, with a gamepad, collapses it into a shortcut strip. Positions persist as screen
 * fractions in shared preferences, and every edge computation shifts around the notch rectangle.
 * GameSessionManager.FLOAT_WIDTH and FLOAT_HEIGHT act as the shared icon footprint that most of
 * these methods read or rewrite.
 */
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
import kotlin.jvm.internal.Ref
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.blacklist.BlackListUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingStart
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import app.dispatch.api.DispatchApi
import app.dispatch.api.GamerApi
import com.landaren.zennorio.BuildConfig
import app.config4.CustomizeConfigStore as CustomizeLoader
import maintenance.MaintenanceHelper
import app.lifecycle.disposeOnDestroyByContext
import app.floatview.BaseFloatView
import app.floatview.FloatNetStateView
import app.floatview.FloatClickExpandViewV2
import app.transfer.isInLeftHalf
import app.transfer.isInTopHalf
import app.error.ToastErrorHandler as ApiExceptionHandler
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.log.SoraLog as Logger
import app.service3.RetrofitClient
import app.dialog3.SdkHolderLocator
import app.config3.UserSession
import app.track.TrackHelper2
import utils.APPLICATION
import app.util.FontApplier as ViewStyleHelper
import utils.applySchedulers
import app.util.ScreenUtils2.dpToPx
import utils.dp2px
import utils.finishAndExitProcess
import app.util.ScreenUtils2.getWindowHeight
import app.util.ScreenUtils2.getWindowWidth
import app.util.ScreenHelper.getColor as getColorCompat
import app.display.DisplayUtils.getScreenHeight
import app.device.DeviceInfoUtil.getScreenResolution
import app.display.DisplayUtils.getScreenWidth
import utils.gone
import utils.hasGamepadDevice
import com.landaren.zennorio.commonlib.utils.LiuHaiScreenUtils.hasNotchOnApi27 as hasNotch
import app.util.getOnScreenLocation as locationOnScreen
import app.util.getMainHandler as mainThreadHandler
import utils.setVisibleOrGone
import utils.showToast
import utils.sp2px
import app.notch.PlayCenterViewModel
import app.config3.GamepadKeyMapper
import app.util2.findActivity
import utils.show as showSafe

/**
 * The constructor takes the view model that supplies the activity, srcId as the icon's initial
 * image resource, and the current notch rectangle, which onLiuHaiRectChange later replaces.
 * Property initializers and init blocks run in declaration order, and FloatIconView's init reads
 * outer fields such as activity, lastXRatio and the padding values. Those declarations must
 * therefore stay above the init block that creates the icon.
 */
class FloatViewAbove13(
    private val viewModel: PlayCenterViewModel,
    srcId: Int,
    private var liuHaiRect: Rect?
) : GameSessionManager.BellaTecBaseLayout(viewModel.getActivity()), LifecycleObserver {

    /*==========================*
     *    按动画值移动图标的纵坐标     *
     *==========================*/
    class AnimateTopUpdateListener(private val iconView: FloatIconView) : ValueAnimator.AnimatorUpdateListener {

        /**
         * m__m is null by default, so the local body runs. When a RuntimeDirector is set and
         * isRedirect returns true for this class key and method index, the call goes to
         * invocationDispatch and the local body is skipped. Every nested listener and object below
         * uses the same guard with its own key.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * The animator must produce Float values (ValueAnimator.ofFloat), or the cast below
         * throws.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("7018be8a", 0)) {
                    runtime.invocationDispatch("7018be8a", 0, this, animation)
                    return
                }
            }
            // The fraction is truncated toward zero. Only the top changes; the current left is
            // read back each frame, so a concurrent horizontal move is kept.
            val y = (animation.animatedValue as Float).toInt()
            iconView.updateIconPosition(iconView.left, y)
        }
    }

    /*==========================*
     *    按动画值移动图标的横坐标     *
     *==========================*/
    class AnimateLeftUpdateListener(private val iconView: FloatIconView) : ValueAnimator.AnimatorUpdateListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Mirror of AnimateTopUpdateListener: it drives the left coordinate and keeps the current
         * top.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("6e63e5eb", 0)) {
                    runtime.invocationDispatch("6e63e5eb", 0, this, animation)
                    return
                }
            }
            // The animator must be a Float animator, because the value is cast to Float before
            // truncation to whole pixels.
            val it = (animation.animatedValue as Float).toInt()
            iconView.updateIconPosition(it, iconView.top)
        }
    }

    /*==========================*
     *    按动画值调整快捷键布局的尺寸     *
     *==========================*/
    class LayoutSizeUpdateListener(
        private val expanded: Boolean,
        private val iconView: FloatIconView,
        private val endType: EndType,
    ) : ValueAnimator.AnimatorUpdateListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Values must be Int (ValueAnimator.ofInt). With EndType.X the icon sits on a left or
         * right edge and the shortcut strip stacks vertically, so its height grows. Otherwise its
         * width grows.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("225fbd4a", 0)) {
                    runtime.invocationDispatch("225fbd4a", 0, this, animation)
                    return
                }
            }
            // The cast to LinearLayout throws if the shortcut strip is missing from the icon's
            // layout.
            val child = iconView.findViewById<View>(R.id.llGamepadShortcutKey) as LinearLayout
            val params = child.layoutParams as ViewGroup.LayoutParams
            if (endType == EndType.X) {
                params.height = (animation.animatedValue as Int)
            } else {
                params.width = (animation.animatedValue as Int)
            }
            // Reassigning layoutParams is what requests the relayout; mutating the object alone
            // would not resize the strip.
            child.layoutParams = params
        }
    }

    /*==========================*
     *    动画结束时保存图标尺寸     *
     *==========================*/
    class SaveSizeAnimatorListener(private val iconView: FloatIconView) : Animator.AnimatorListener {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * This callback, onAnimationCancel and onAnimationRepeat do nothing beyond the redirect
         * guard. Only onAnimationEnd persists anything.
         */
        override fun onAnimationStart(animation: Animator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("1f3a40b5", 3)) {
                    runtime.invocationDispatch("1f3a40b5", 3, this, animation)
                    return
                }
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("1f3a40b5", 1)) {
                    runtime.invocationDispatch("1f3a40b5", 1, this, animation)
                    return
                }
            }
            // The width and height saved here are the icon's last laid-out size at the moment the
            // animation ends.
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
     * x is a Ref.IntRef read on every frame, so a holder that changes element mid-animation moves
     * the icon horizontally as well.
     */
    class AnimateTopLeftUpdateListener(
        private val iconView: FloatIconView,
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
            // The animated Float becomes the top, and the shared x supplies the left.
            val y = (animation.animatedValue as Float).toInt()
            iconView.updateIconPosition(x.element, y)
        }

    }

    /**
     * Mirror of AnimateTopLeftUpdateListener: the animated value is the left and the shared IntRef
     * supplies the top.
     */
    class AnimateLeftTopUpdateListener(
        private val iconView: FloatIconView,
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
            iconView.updateIconPosition(x, y.element)
        }

    }

    /**
     * A Consumer whose accept does nothing unless redirected. It can be passed where an Rx
     * callback is required but its value is not needed.
     */
    object EmptyConsumer : Consumer<Any> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun accept(t: Any?) {
            m__m?.let { runtime ->
                if (runtime.isRedirect("7993c557", 0)) {
                    runtime.invocationDispatch("7993c557", 0, this, t)
                    return
                }
            }
        }
    }

    /**
     * Each invoke without a redirect builds a new Paint, so callers do not share mutable paint
     * state.
     */
    object PaintFactory : Function0<Paint> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(): Paint {
            m__m?.let { runtime ->
                if (runtime.isRedirect("480bb292", 0)) {
                    return runtime.invocationDispatch("480bb292", 0, this, *EmptyArgs.EMPTY) as Paint
                }
            }
            // Anti-aliasing, round caps and round joins give smooth stroke ends and corners when
            // paths are stroked.
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
        }
    }

    /**
     * Without a redirect this action does nothing.
     */
    object EmptyAction : Function0<Unit> {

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

    /**
     * Without a redirect this action does nothing, like EmptyAction, but it has its own redirect
     * key.
     */
    object NoOpAction : Function0<Unit> {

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

    object LogoutAction : Function0<Unit> {

        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke() {
            m__m?.let { runtime ->
                if (runtime.isRedirect("55127333", 0)) {
                    runtime.invocationDispatch("55127333", 0, this, *EmptyArgs.EMPTY)
                    return
                }
            }
            // Logs the user out with no confirmation step.
            SdkLoginManager.instance.logoutWithoutConfirm()
        }

    }


    /**
     * Computed once here and refreshed in onResume. isViewInNotch is the only reader, and it
     * returns false when this is false.
     */
    private var isNotchDevice = hasNotch(viewModel.getActivity())

    /**
     * The same activity as the view model's, cached for the many window-size lookups below.
     */
    private val activity: AppCompatActivity = viewModel.getActivity()

    // 以下字段目前未使用
    private var reservedOffset = 0

    private val reservedMode = 1

    private var reservedScale = 0f

    private val reservedRatio = 0.33f

    /**
     * Last docked left as a fraction of window width. NaN means no position was stored.
     * FloatIconView's init loads it from preferences, alignHorizontal and alignVertical update it,
     * and onLiuHaiRectChange reads it.
     */
    private var lastXRatio = Float.NaN

    /**
     * Last docked top as a fraction of window height, with the same NaN rule and writers as
     * lastXRatio.
     */
    private var lastYRatio = Float.NaN

    /**
     * 当前贴边方向
     */
    private var endType = EndType.X

    /**
     * 首次onResume处理完成前，忽略刘海区域变化
     */
    private var isWaitingResume = true

    /**
     * The four icon paddings start at 0 and nothing in this class assigns them. FloatIconView's
     * padding and the left/right tip offsets in showTip are therefore zero.
     */
    private var iconPaddingTop = 0

    private var iconPaddingLeft = 0

    private var iconPaddingRight = 0

    private var iconPaddingBottom = 0

    /**
     * The current dock or gamepad-expand animation. It is replaced by each of
     * alignHorizontalFloatIcon, alignVerticalFloatIcon and applyIconTypeAnimation, and cancelled
     * on touch down and on notch changes before the icon is re-docked.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * 待显示的任务
     */
    private var pendingTip: DelayedTipTask? = null

    /**
     * 当前触摸序列是否由悬浮球或浮窗处理
     */
    private var isTouchTracking = false

    /**
     * Blocks a second hideFloatPage while a close is running. Both the end and cancel callbacks
     * clear it.
     */
    private var isAnimating = false

    /**
     * Nullable so setIcon can swap it. Every method that uses the icon returns early when it is
     * null.
     */
    private var iconView: FloatIconView? = null

    /**
     * 遮罩View
     */
    private var blackMaskView: View? = null

    /**
     * The settings panel shown by showFloatPage and slid out by hideFloatPage through its
     * marginStart.
     */
    private var panelView: BaseFloatView? = null

    /**
     * Registering here lets the ON_RESUME handler onResume re-read the notch state each time the
     * activity resumes.
     */
    init {
        viewModel.getActivity().lifecycle.addObserver(this)
    }

    /**
     * Auto-hide step that tucks the icon into the edge. It is always scheduled through mainHandler
     * with TIP_DISMISS_DELAY_MS, and touch down, tips, notch changes and the close animation
     * remove it first.
     */
    private val autoDockRunnable = Runnable {
        hideIconToEdge(getIcon())
    }

    /**
     * Kept as a single instance so hideTip can cancel the pending tip chain with removeCallbacks.
     */
    private val showNextTipRunnable = Runnable {
        showNextTip()
    }

    init {
        // A click opens the panel in mode 0, which showFloatPage reports as source 1. The move
        // listener receives 1 on down, 2 on move and 3 on up or cancel: 2 hides tips and 3 snaps
        // the icon to the nearest edge.
        iconView = FloatIconView(activity, srcId, liuHaiRect, { openFloatPage(0) {} }, { type, x, y ->
            Logger.log("moveListener : type = $type, x = $x, y = $y")
            if (type != 2) {
                if (type == 3) {
                    snapIconToEdge(activity, getIcon(), x, y)
                }
            } else {
                hideTip()
            }
        })
        // Added first, so the tip, mask and panel added later draw above the icon.
        addView(iconView)
    }

    /**
     * Hidden until showTip. The 350dp maximum width matches the AT_MOST spec used when showTip
     * measures it.
     */
    private val tipView: TextView = TextView(context).apply {
        setPadding(15.dp2px(), 10.dp2px(), 15.dp2px(), 10.dp2px())
        setTextColor(ContextCompat.getColor(context, R.color.white_alpha_100))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.sp2px().toFloat())
        // Two lines at most, so a long tip is cut instead of growing the bubble past the bitmap
        // that createTipBackground draws for it.
        maxLines = 2
        visibility = View.GONE
        maxWidth = 350.dp2px()
    }

    init {
        // Added after the icon so the bubble draws over it.
        addView(tipView)
        ViewStyleHelper.applyFont(tipView)
        // 浮窗页面样式
        if ("v2" == "v2") {
            // A full-size dim layer that starts transparent. showFloatPage fades it to 1 and
            // hideFloatPage fades it back to 0 over 250 ms.
            val maskView = View(context)
            maskView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            maskView.setBackgroundColor(getColorCompat(maskView.context, R.color.black_alpha_50))
            maskView.alpha = 0f
            blackMaskView = maskView
            addView(maskView)
        }
        // The panel built here is FloatClickExpandViewV2. It is added last, so it sits above the
        // mask and the icon.
        panelView = if ("v2" == "v1") {
            FloatNetStateView(viewModel, liuHaiRect)
        } else {
            FloatClickExpandViewV2(viewModel, liuHaiRect)
        }
        addView(panelView)
        // post defers the first auto-dock until the view's message queue runs. The icon then tucks
        // into the edge 3000 ms later unless a touch or tip removes the runnable first.
        post {
            mainHandler.postDelayed(autoDockRunnable, TIP_DISMISS_DELAY_MS)
        }
    }

    /**
     * FIFO of tips waiting behind the visible one, each paired with how long it stays in
     * milliseconds.
     */
    private val tipQueue = mutableListOf<Pair<String, Long>>() // tip -> duration

    /**
     * One shared paint for tip backgrounds. createTipBackground overwrites its color, style and
     * stroke width on every call.
     */
    private val tipBackgroundPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG) }

    /**
     * This layout's left on screen, used to turn a MotionEvent's raw x into layout-relative x.
     */
    private val getWindowLeft: Int
        get() {
            val location = IntArray(2)
            getLocationOnScreen(location)
            return location[0]
        }

    /**
     * This layout's top on screen, the vertical counterpart of getWindowLeft.
     */
    private val getWindowTop: Int
        get() {
            val location = IntArray(2)
            getLocationOnScreen(location)
            return location[1]
        }

    /**
     * autoDockRunnable and showNextTipRunnable are posted through this handler, so they must also
     * be removed through it.
     */
    private val mainHandler: Handler
        get() = mainThreadHandler()

    /**
     * 执行贴边
     */
    fun dockIconToEdge() {
        // Brings the icon fully back on screen with the active image. It is used before opening
        // the panel, on touch down and before showing a tip.
        val icon = iconView ?: return
        // The icon centre decides the edge. In a 2400×1080 window with a 120 px footprint at left
        // 2300, top 500, the centre is (2360, 560). The right-edge distance of 40 is not greater
        // than the vertical distance of 520, so the result is EndType.X.
        val type = resolveEndType(
            activity,
            icon.left + GameSessionManager.FLOAT_WIDTH / 2,
            icon.top + GameSessionManager.FLOAT_HEIGHT / 2
        )

        // Switches to the activated image before repositioning, so the icon shows it while back in
        // full view.
        setIconSrc(true)

        when (type) {
            EndType.X -> {
                resumeXIconState()
            }
            EndType.Y -> {
                resumeYIconState()
            }
        }
        // Restores full alpha on the normal image and, with a gamepad, collapses the shortcut
        // strip and resets the shared footprint to FLOAT_ICON_SIZE.
        iconView?.resetIconState()
    }

    /**
     * 显示下一条Tip
     */
    private fun showNextTip() {
        // Pops the oldest queued tip. Each shown tip schedules this method again after its
        // duration, which chains the queue.
        val tip = tipQueue.removeFirstOrNull()

        if (tip != null) {
            showTip(tip.first)
            // The duration is the tip's on-screen time; the next tip or the hide runs when it
            // expires.
            mainHandler.postDelayed(showNextTipRunnable, tip.second)
        } else {
            // Queue empty: the bubble hides and the icon goes back to the idle auto-dock
            // countdown.
            tipView.visibility = View.GONE
            mainHandler.postDelayed(autoDockRunnable, TIP_DISMISS_DELAY_MS)
        }
    }

    /**
     * 设置图标资源
     */
    private fun setIconSrc(isActivated: Boolean) {
        // true selects the activated image and false the inactive one. Only the normal image view
        // changes.
        if (isActivated) {
            iconView?.findViewById<AppCompatImageView>(R.id.ivNormalIcon)?.setImageResource(R.drawable.icon_floatball_activated)
        } else {
            iconView?.findViewById<AppCompatImageView>(R.id.ivNormalIcon)?.setImageResource(R.drawable.icon_floatball_inactive)
        }
    }

    /**
     * 隐藏Tip
     */
    private fun hideTip() {
        // Cancels a delayed tip, the pending next-tip step and the queue, then hides the bubble.
        // It does not reschedule auto-dock.
        pendingTip?.let {
            mainHandler.removeCallbacks(it)
        }
        mainHandler.removeCallbacks(showNextTipRunnable)
        // Queued tips are dropped rather than deferred, so tips posted before a drag or panel open
        // never appear.
        tipQueue.clear()
        tipView.visibility = View.GONE
    }

    /**
     * 关闭悬浮窗
     */
    fun hideFloatPage(activity: Activity, isAni: Boolean = true, animationEndBlock: () -> Unit = {}) {
        // Does nothing with no panel or while a close animation runs, so repeated taps cannot
        // stack close animations.
        val clickView = panelView ?: return
        if (isAnimating) {
            return
        }
        isAnimating = true
        // The non-animated path swaps visibility at once and runs the callback. It neither docks
        // the icon nor schedules auto-dock.
        if (!isAni) {
            clickView.visibility = View.GONE
            iconView?.visibility = View.VISIBLE
            blackMaskView?.alpha = 0f
            isAnimating = false
            animationEndBlock()
            return
        }
        // Stops a pending auto-dock so it cannot run while the panel slides out.
        mainHandler.removeCallbacks(autoDockRunnable)

        // The icon is docked in full view while still hidden; it becomes visible when the slide
        // ends.
        dockIconToEdge()
        blackMaskView?.let { mask ->
            val alphaAnimator = ObjectAnimator.ofFloat(mask, "alpha", 1f, 0f)
            alphaAnimator.duration = 250
            alphaAnimator.start()
        }

        // The slide runs the panel's marginStart from 0 to minus its content width over 250 ms.
        // The width is read once at start.
        val closeAnimator = ValueAnimator.ofInt(0, -panelView!!.getContentViewWidth())
        Logger.log("closeFloatPageAni: -clickView!!.getContentViewWidth() ${-panelView!!.getContentViewWidth()}")
        closeAnimator.duration = 250
        // The cast needs the panel's params to be RelativeLayout.LayoutParams; reassigning them
        // each frame triggers the relayout.
        closeAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            val view = panelView!!
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = value
            view.layoutParams = params
        }
        closeAnimator.start()
        // A cancelled close reschedules auto-dock and clears isAnimating, but it leaves the panel
        // visible and skips the callback.
        closeAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                mainHandler.postDelayed(autoDockRunnable, TIP_DISMISS_DELAY_MS)
                isAnimating = false
            }

            // On a completed close, the panel hides, the icon reappears, auto-dock is rescheduled,
            // isAnimating is cleared, and only then does the caller's block run.
            override fun onAnimationEnd(animation: Animator) {
                panelView?.visibility = View.GONE
                getIcon()?.visibility = View.VISIBLE
                mainHandler.postDelayed(autoDockRunnable, TIP_DISMISS_DELAY_MS)
                isAnimating = false
                animationEndBlock()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * 解析所属屏幕边缘
     */
    private fun resolveEndType(activity: Activity, x: Int, y: Int): EndType {
        // Compares the centre's distance to the nearer left/right edge with its distance to the
        // nearer top/bottom edge. When the side distance is larger, the top or bottom edge is
        // nearer and the result is Y; otherwise, ties included, it is X.
        val endType = if ((if (x > getWindowWidth(activity) / 2) getWindowWidth(activity) - x else x) >
            (if (y > getWindowHeight(activity) / 2) getWindowHeight(activity) - y else y)
        ) EndType.Y else EndType.X

        // Stored as a side effect because isEdgeOverlappingNotch and onLiuHaiRectChange read
        // endType later.
        this.endType = endType

        return endType
    }

    /**
     * 将悬浮icon吸附在屏幕边缘
     */
    fun alignHorizontal(activity: Activity, icon: FloatIconView?, downX: Int, downY: Int, isAni: Boolean) {
        // Moves the icon flush to the left or right edge, saves the resulting fractions, then
        // animates or jumps there. downX and downY are passed through but not read here.
        if (icon == null) return
        // 对y轴进行限制
        val topArray = intArrayOf(icon.top)

        val screenWidth = getWindowWidth(activity)
        val screenHeight = getWindowHeight(activity)

        val endX: Int
        // Left half goes to x = 0, or to the notch's right edge when the flush position would
        // overlap the notch.
        if (icon.left < screenWidth / 2) {
            val rect = liuHaiRect
            endX = if (rect != null && isEdgeOverlappingNotch(icon)) {
                rect.right
            } else {
                0
            }
            icon.updateIconType(IconType.LEFT)
        } else {
            // Flush right is screenWidth minus the footprint. With a notch it also moves in by the
            // notch's width: 2400 − 120 = 2280, minus (2400 − 2320) = 2200 for a notch whose left
            // is 2320.
            val rightX = screenWidth - GameSessionManager.FLOAT_WIDTH
            Logger.log("endXAni: endX = $rightX, activityWidth = $screenWidth, FLOAT_WIDTH = ${GameSessionManager.FLOAT_WIDTH}")
            val rect = liuHaiRect
            endX = if (rect != null && isEdgeOverlappingNotch(icon)) {
                rightX - (screenWidth - rect.left)
            } else {
                rightX
            }
            icon.updateIconType(IconType.RIGHT)
        }

        // The top is clamped only when the icon already sticks out. A bottom past the window pins
        // it to height minus FLOAT_HEIGHT, and a negative top pins it to 0.
        if (icon.bottom > screenHeight) {
            topArray[0] = screenHeight - GameSessionManager.FLOAT_HEIGHT
        } else if (icon.top < 0) {
            topArray[0] = 0
        }

        // Stored as fractions so the position survives a window size change. For example, 2200 /
        // 2400 ≈ 0.917.
        lastXRatio = endX.toFloat() / screenWidth
        lastYRatio = topArray[0].toFloat() / screenHeight

        // Two separate apply calls each write one key asynchronously.
        SPUtils.getSharedPreferences().edit().putFloat(LAST_X_KEY, lastXRatio).apply()
        SPUtils.getSharedPreferences().edit().putFloat(LAST_Y_KEY, lastYRatio).apply()

        // The non-animated path jumps to the target and schedules neither the clickable toggle nor
        // auto-dock.
        if (!isAni) {
            icon.updateIconPosition(endX, topArray[0])
            return
        }
        // A 100 ms slide of the left coordinate to endX, holding the clamped top.
        val translateAni = ValueAnimator.ofFloat(icon.left.toFloat(), endX.toFloat())
        translateAni.addUpdateListener {
            val value = it.animatedValue as Float
            icon.updateIconPosition(value.toInt(), topArray[0])
        }
        translateAni.duration = 100
        translateAni.start()
        // At the end the icon is clickable again and the idle auto-dock countdown restarts.
        translateAni.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                getIcon()?.isClickable = true
                mainHandler.postDelayed(autoDockRunnable, TIP_DISMISS_DELAY_MS)
            }

            override fun onAnimationStart(animation: Animator) {
                getIcon()?.isClickable = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * 上下吸附
     */
    fun alignVertical(activity: Activity, icon: FloatIconView?, downX: Int, downY: Int, isAni: Boolean) {
        // Vertical counterpart of alignHorizontal: it docks the icon flush to the top or bottom
        // and clamps its left.
        if (icon == null) return
        // 对x轴进行限制
        val leftArray = intArrayOf(icon.left)

        val screenWidth = getWindowWidth(activity)
        val screenHeight = getWindowHeight(activity)

        var endY: Int
        // Top half goes to y = 0, or to the notch's bottom edge when the flush position would
        // overlap the notch.
        if (icon.top < screenHeight / 2) {
            val rect = liuHaiRect
            endY = if (rect != null && isEdgeOverlappingNotch(icon)) {
                rect.bottom
            } else {
                0
            }
            icon.updateIconType(IconType.TOP)
        } else {
            // Flush bottom is height minus FLOAT_HEIGHT, moved up by the notch's depth from the
            // bottom. In a 1080 px window, 1080 − 120 = 960, minus (1080 − 1040) = 920.
            endY = screenHeight - GameSessionManager.FLOAT_HEIGHT
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(icon)) {
                endY -= screenHeight - rect.top
            }
            icon.updateIconType(IconType.BOTTOM)
        }

        // The left is clamped only when the icon sticks out horizontally, using FLOAT_WIDTH for
        // the right-edge case.
        if (icon.right > screenWidth) {
            leftArray[0] = screenWidth - GameSessionManager.FLOAT_WIDTH
        } else if (icon.left < 0) {
            leftArray[0] = 0
        }

        lastXRatio = leftArray[0].toFloat() / screenWidth
        lastYRatio = endY.toFloat() / screenHeight

        SPUtils.getSharedPreferences().edit().putFloat(LAST_X_KEY, lastXRatio).apply()
        SPUtils.getSharedPreferences().edit().putFloat(LAST_Y_KEY, lastYRatio).apply()

        if (!isAni) {
            icon.updateIconPosition(leftArray[0], endY)
            return
        }
        val translateAni = ValueAnimator.ofFloat(icon.top.toFloat(), endY.toFloat())
        translateAni.addUpdateListener {
            val value = it.animatedValue as Float
            icon.updateIconPosition(leftArray[0], value.toInt())
        }
        translateAni.duration = 100
        translateAni.start()
        translateAni.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                getIcon()?.isClickable = true
                mainHandler.postDelayed(autoDockRunnable, TIP_DISMISS_DELAY_MS)
            }

            override fun onAnimationStart(animation: Animator) {
                getIcon()?.isClickable = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * 手柄模式下展开快捷按键区域
     */
    fun applyIconTypeAnimation(icon: FloatIconView?, endType: EndType, iconType: IconType, isAni: Boolean) {
        // Gamepad-only collapse of the icon into an edge strip. The chain fades the normal image
        // out, shrinks the icon toward the edge, grows the shortcut strip, then fades in its
        // content.
        if (icon == null) return
        icon.applyEndTypeLayout(endType)
        // A new set is assigned even when no gamepad is connected, so a later cancel targets this
        // empty set instead of an older animation.
        animatorSet = AnimatorSet()
        // Without a gamepad, only the layout orientation call above runs, and applyEndTypeLayout
        // itself returns early in that case.
        if (!isGamepadConnected()) return

        // The normal image fades to 0 while the gamepad image rises to 0.6. A duration of 0
        // applies the end values at once.
        val fadeOutAni = AnimatorSet().apply {
            val ivNormalIconAlpha = ObjectAnimator.ofFloat(icon.findViewById<AppCompatImageView>(R.id.ivNormalIcon), "alpha", 1f, 0f)
            val ivGamepadIconAlpha = ObjectAnimator.ofFloat(icon.findViewById<AppCompatImageView>(R.id.ivGamepadIcon), "alpha", 0f, 0.6f)

            duration = if (isAni) 250L else 0L

            playTogether(ivNormalIconAlpha, ivGamepadIconAlpha)
        }

        // The icon container scales to 40% on both axes.
        val iconScaleAni = AnimatorSet().apply {
            val scaleForIconX = ObjectAnimator.ofFloat(icon.findViewById<ConstraintLayout>(R.id.clIcon), "scaleX", 1f, 0.4f)

            val scaleForIconY = ObjectAnimator.ofFloat(icon.findViewById<ConstraintLayout>(R.id.clIcon), "scaleY", 1f, 0.4f)

            duration = if (isAni) 250L else 0L

            val clIcon = this@FloatViewAbove13.findViewById<ConstraintLayout>(R.id.clIcon)
            // The pivot sits on the docked edge, so the shrink pulls the icon toward that edge.
            // TOP pivots on y = 0 and RIGHT pivots on the full width.
            when (iconType) {
                IconType.TOP -> {
                    clIcon.pivotY = 0f
                    clIcon.pivotX = clIcon.width / 2.0f
                }
                IconType.BOTTOM -> {
                    clIcon.pivotY = clIcon.height.toFloat()
                    clIcon.pivotX = clIcon.width / 2.0f
                }
                IconType.LEFT -> {
                    clIcon.pivotY = clIcon.height / 2.0f
                    clIcon.pivotX = 0f
                }
                IconType.RIGHT -> {
                    clIcon.pivotY = clIcon.height / 2.0f
                    clIcon.pivotX = clIcon.width.toFloat()
                }
            }
            playTogether(scaleForIconX, scaleForIconY)
        }

        // When the shrink ends, the scaled axis along the edge is made real. Its scale resets to 1
        // and that dimension becomes 24dp, so later layout matches what was drawn.
        iconScaleAni.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                val offset = 24.dp2px()

                val clIcon = this@FloatViewAbove13.findViewById<ConstraintLayout>(R.id.clIcon)
                val layoutParams = clIcon.layoutParams
                if (layoutParams != null) {
                    when (iconType) {
                        // Top/bottom: the width becomes 24dp and the left shifts right by half the
                        // freed space. With a 120 px icon and 24dp = 72 px, the shift is 24 px,
                        // which keeps the centre fixed.
                        IconType.TOP, IconType.BOTTOM -> {
                            clIcon.scaleX = 1f
                            layoutParams.width = offset
                            icon.updateIconPosition(
                                icon.left + ((GameSessionManager.FLOAT_ICON_SIZE - offset) / 2.0f).toInt(),
                                icon.top
                            )
                        }
                        IconType.LEFT, IconType.RIGHT -> {
                            clIcon.scaleY = 1f
                            layoutParams.height = offset
                            icon.updateIconPosition(
                                icon.left,
                                icon.top + ((GameSessionManager.FLOAT_ICON_SIZE - offset) / 2.0f).toInt()
                            )
                        }
                    }
                }

                // Half the freed space becomes the strip's margin on its edge-facing side, with
                // every other margin zeroed.
                val llGamepadShortcutKeyMargin = (GameSessionManager.FLOAT_ICON_SIZE - offset) / 2

                val shortcutKey = icon.findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
                val params = shortcutKey.layoutParams as ViewGroup.MarginLayoutParams
                when (iconType) {
                    IconType.TOP -> {
                        params.topMargin = 0
                        params.bottomMargin = llGamepadShortcutKeyMargin
                        params.leftMargin = 0
                        params.rightMargin = 0
                    }
                    IconType.BOTTOM -> {
                        params.topMargin = llGamepadShortcutKeyMargin
                        params.bottomMargin = 0
                        params.leftMargin = 0
                        params.rightMargin = 0
                    }
                    IconType.LEFT -> {
                        params.topMargin = 0
                        params.bottomMargin = 0
                        params.leftMargin = 0
                        params.rightMargin = llGamepadShortcutKeyMargin
                    }
                    IconType.RIGHT -> {
                        params.topMargin = 0
                        params.bottomMargin = 0
                        params.leftMargin = llGamepadShortcutKeyMargin
                        params.rightMargin = 0
                    }
                }
                // The strip starts 16dp thick across the edge and 0 long along it, ready for the
                // length animation that follows.
                if (endType == EndType.X) {
                    params.width = 16.dp2px()
                    params.height = 0
                } else {
                    params.width = 0
                    params.height = 16.dp2px()
                }
                shortcutKey.layoutParams = params
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        // The strip's length runs from 0 to 36dp. It grows in height on a side edge (X) and in
        // width on a top/bottom edge.
        val paddingWidthAni = ValueAnimator.ofInt(0, 36.dp2px()).apply {
            duration = if (isAni) 250L else 0L

            addUpdateListener {
                val value = it.animatedValue as Int
                val shortcutKey = icon.findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
                val params = shortcutKey.layoutParams
                if (endType == EndType.X) {
                    params.height = value
                } else {
                    params.width = value
                }
                shortcutKey.layoutParams = params
            }
        }

        // The shortcut content fades in over 100 ms, the last step of the chain.
        val contentAlpha = ObjectAnimator.ofFloat(icon.findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent), "alpha", 0f, 1f).apply {
            duration = if (isAni) 100L else 0L
        }

        // playSequentially runs fade, shrink, length and content one after another. Each step's
        // end-of-step layout changes are in place before the next starts.
        animatorSet?.playSequentially(
            fadeOutAni,
            iconScaleAni,
            paddingWidthAni,
            contentAlpha
        )

        animatorSet?.start()

        // Publishes the expanded size as the shared footprint, so hit tests and edge math use the
        // strip's real size.
        animatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                GameSessionManager.FLOAT_WIDTH = icon.width
                GameSessionManager.FLOAT_HEIGHT = icon.height
            }
        })
    }

    /**
     * Brings the icon back into full view and restarts the 3000 ms countdown to tucking it away.
     */
    override fun activateIcon() {
        dockIconToEdge()
        mainHandler.postDelayed(autoDockRunnable, TIP_DISMISS_DELAY_MS)
    }

    /**
     * Hides tips and the icon before showing the panel, so neither draws over the slide-in.
     */
    override fun openFloatPage(mode: Int, animationEndBlock: () -> Unit) {
        hideTip()
        iconView?.visibility = View.GONE
        showFloatPage(activity, mode, animationEndBlock)
    }

    /**
     * && binds tighter than ||. The result is true for a configured SDK holder with gamepad
     * enabled and one particular gamepad type, or when a gamepad device exists and the launch
     * option enables it.
     */
    private fun isGamepadConnected(): Boolean {
        val sdkHolder = SdkHolderLocator.getSdkHolder() as? BaseSdkHolder
        // Any other holder type makes the as? cast yield null, leaving only the device branch.
        return sdkHolder != null && sdkHolder.configEnableGamePad && sdkHolder.gamepadType == GamepadType.LOGITECH ||
            hasGamepadDevice() && LaunchConfig.isGamepadEnabledOrDefault()
    }

    /**
     * Claims a touch sequence only when it starts on the icon or inside the panel. Every other
     * sequence falls through to what lies beneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every event, including those not consumed, posts this pair to the view model's live
        // data.
        viewModel.getPairLive().postValue(Pair(false, 0))
        val icon = iconView
        val clickView = panelView
        if (icon == null || clickView == null || ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // With the panel hidden, a down outside the icon's footprint returns false. The
                // parent then stops sending the rest of that gesture here, and isTouchTracking
                // stays false.
                if (clickView.visibility != View.VISIBLE) {
                    if (ev.x > icon.left + GameSessionManager.FLOAT_WIDTH) {
                        return false
                    }
                    if (ev.x < icon.left) {
                        return false
                    }
                    if (ev.y > icon.top + GameSessionManager.FLOAT_HEIGHT) {
                        return false
                    }
                    if (ev.y < icon.top) {
                        return false
                    }
                    // A down on the icon stops the idle countdown and any dock animation, then
                    // brings the icon fully back before the drag begins.
                    mainHandler.removeCallbacks(autoDockRunnable)
                    animatorSet?.cancel()
                    dockIconToEdge()
                    isTouchTracking = true
                } else {
                    // With the panel open, a down to the right of its content closes it, forwards
                    // a tap through the SDK holder and consumes the event.
                    if (ev.x > clickView.getContentViewWidth()) {
                        hideFloatPage(activity)
                        SdkHolderLocator.getSdkHolder()?.simulateTap()
                        return true
                    }
                    isTouchTracking = true
                }
            }
            // Moves and other actions are dropped unless this sequence began on the icon or panel.
            MotionEvent.ACTION_MOVE -> {
                if (!isTouchTracking) {
                    return false
                }
            }
            // Up ends tracking, but the event is still delivered so the icon can finish the drag
            // or fire its click.
            MotionEvent.ACTION_UP -> {
                if (!isTouchTracking) {
                    return false
                }
                isTouchTracking = false
            }
            else -> {
                if (!isTouchTracking) {
                    return false
                }
            }
        }
        // A down that reaches here also forwards a simulated tap before normal dispatch. The
        // panel-dismiss case sent its own and returned earlier.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            SdkHolderLocator.getSdkHolder()?.simulateTap()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * False when the view is null, the device has no notch, or no notch rectangle is known.
     */
    fun isViewInNotch(view: View?): Boolean {
        if (view == null || !isNotchDevice || liuHaiRect == null) return false
        // intersect modifies only the newly built Rect, so liuHaiRect is left untouched.
        return Rect(view.left, view.top, view.right, view.bottom).intersect(liuHaiRect!!)
    }

    override fun hideIcon() {
        iconView?.gone()
    }

    /**
     * False when no notch rectangle is known.
     */
    fun isNotchOnLeft(): Boolean {
        return liuHaiRect?.isInLeftHalf(getScreenWidth(activity)) ?: false
    }

    override fun isFloatPageShowing(): Boolean {
        return panelView?.visibility == View.VISIBLE
    }

    fun isNotchOnTop(): Boolean {
        return liuHaiRect?.isInTopHalf(getScreenHeight(activity)) ?: false
    }

    /**
     * Returns the icon reference that most methods here act on.
     */
    fun getIcon(): FloatIconView? = iconView

    /**
     * Only swaps the reference; it neither adds nor removes a child view.
     */
    fun setIcon(icon: FloatIconView?) {
        iconView = icon
    }

    /**
     * Returns true whenever the panel was visible, even if hideFloatPage then returns early
     * because a close is already running.
     */
    override fun closeFloatPageIfShowing(isAni: Boolean): Boolean {
        val clickView = panelView
        if (clickView != null && clickView.visibility == View.VISIBLE) {
            hideFloatPage(activity, isAni)
            return true
        }
        return false
    }

    /**
     * 创建tip的背景图片
     *
     * @param width tip的宽度(px)
     * @param height tip的高度(px)
     * @param arrowDirection 箭头的方向 0: Left 1: Top 2: Right 3: Bottom
     * @param arrowPosition 箭头的X坐标，仅在箭头为TOP或BOTTOM时使用
     * @return 返回生成的背景图片
     */
    fun createTipBackground(width: Int, height: Int, arrowDirection: Int, arrowPosition: Float): Drawable {
        // Builds the tip bubble as a bitmap. A rounded rectangle is inset by the stroke width and,
        // on the arrow side, by the arrow height; the arrow triangle is added, then the shape is
        // filled and outlined.
        val path = Path()

        // The arrow is 8dp along the edge and sticks out 4dp. showTip pads the arrow side 4dp more
        // to match.
        val arrowLen = 8.dp2px().toFloat()
        val arrowHei = 4.dp2px().toFloat()
        // Stroke width, stroke colour, fill and radius come from the customize config, falling
        // back to 1dp, a brand colour, 60% black and 10dp. Color.parseColor throws on a malformed
        // colour string.
        val strokeWidth =
            (CustomizeLoader.getConfig()?.guideBubble?.background?.strokeWidth ?: 1.dp2px()).toFloat()
        val strokeColor = CustomizeLoader.getConfig()?.guideBubble?.background?.strokeColor
            ?.let {
                Color.parseColor(it)
            } ?: ContextCompat.getColor(context, R.color.text_brand_2)
        val backgroundColor = CustomizeLoader.getConfig()?.guideBubble?.background?.solid
            ?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, R.color.black_alpha_60)
        // The configured radius is taken in dp and converted to pixels here.
        val backgroundRadius =
            (CustomizeLoader.getConfig()?.guideBubble?.background?.radius ?: 10).dp2px().toFloat()

        // 0 = arrow on the left, centred vertically; 1 = on top at arrowPosition; 2 = on the
        // right, centred; 3 = at the bottom at arrowPosition. Any other value yields a plain empty
        // path.
        when (arrowDirection) {
            0 -> {
                val rectLeft = strokeWidth + arrowHei
                path.addRoundRect(
                    RectF(rectLeft, strokeWidth, width - strokeWidth, height - strokeWidth),
                    backgroundRadius, backgroundRadius, Path.Direction.CW
                )

                val arrow = Path()
                val centerY = (height / 2).toFloat()
                arrow.moveTo(rectLeft, centerY + arrowLen / 2)
                arrow.rLineTo(-arrowHei, -arrowLen / 2)
                arrow.rLineTo(arrowHei, -arrowLen / 2)
                arrow.close()
                // The triangle lies outside the rectangle and only touches its edge, so XOR adds
                // it as part of one shape.
                path.op(arrow, Path.Op.XOR)
            }
            1 -> {
                val rectTop = strokeWidth + arrowHei
                path.addRoundRect(
                    RectF(strokeWidth, rectTop, width - strokeWidth, height - strokeWidth),
                    backgroundRadius, backgroundRadius, Path.Direction.CW
                )

                val arrow = Path()
                // The base is centred on arrowPosition. At density 3 with arrowPosition 100, it
                // spans 88 to 112 on the rect's top edge, and the apex is at x 100, 12 px higher.
                arrow.moveTo(arrowPosition - arrowLen / 2, rectTop)
                arrow.rLineTo(arrowLen / 2, -arrowHei)
                arrow.rLineTo(arrowLen / 2, arrowHei)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            2 -> {
                val rectRight = width - strokeWidth - arrowHei
                path.addRoundRect(
                    RectF(strokeWidth, strokeWidth, rectRight, height - strokeWidth),
                    backgroundRadius, backgroundRadius, Path.Direction.CW
                )

                val arrow = Path()
                val centerY = (height / 2).toFloat()
                arrow.moveTo(rectRight, centerY - arrowLen / 2)
                arrow.rLineTo(arrowHei, arrowLen / 2)
                arrow.rLineTo(-arrowHei, arrowLen / 2)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            3 -> {
                val rectBottom = height - strokeWidth - arrowHei
                path.addRoundRect(
                    RectF(strokeWidth, strokeWidth, width - strokeWidth, rectBottom),
                    backgroundRadius, backgroundRadius, Path.Direction.CW
                )

                val arrow = Path()
                arrow.moveTo(arrowPosition + arrowLen / 2, rectBottom)
                arrow.rLineTo(-arrowLen / 2, arrowHei)
                arrow.rLineTo(-arrowLen / 2, -arrowHei)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
        }

        // Closes the last contour so the stroke joins up at the start point.
        path.close()

        // The bitmap is exactly width × height pixels, so both must be positive. Passing display
        // metrics gives it the screen density.
        val bitmap = Bitmap.createBitmap(
            APPLICATION.resources.displayMetrics,
            width, height, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)

        tipBackgroundPaint.color = backgroundColor
        tipBackgroundPaint.style = Paint.Style.FILL

        canvas.drawPath(path, tipBackgroundPaint)

        // A configured stroke width of 0 gives a fill with no outline.
        if (strokeWidth > 0f) {
            tipBackgroundPaint.color = strokeColor
            tipBackgroundPaint.style = Paint.Style.STROKE
            tipBackgroundPaint.strokeWidth = strokeWidth

            canvas.drawPath(path, tipBackgroundPaint)
        }

        return BitmapDrawable(resources, bitmap)
    }

    /**
     * 打开悬浮窗
     */
    fun showFloatPage(activity: Activity, mode: Int, animationEndBlock: () -> Unit) {
        // Opens the panel. It records a tracking event, makes two API calls whose errors may end
        // the session, fades in the mask and slides the panel in from the left.
        val clickView = panelView ?: return
        // The id for this panel session, formed from the user id and current millis. It is stored
        // in the companion and handed to the panel.
        settingStartNo = "${UserSession.getUserId()}_${System.currentTimeMillis()}"
        // Mode maps to source: MODE_ONE → 3, MODE_TWO → 4, MODE_THREE → 2, 4 → 5, anything else
        // (such as 0 from an icon click) → 1. The value is also kept in lastSource for getSource.
        TrackHelper2.track(
            ActionType.PLAYER_SETTING_START,
            TrackGameSettingStart(
                settingStartNo,
                source = when (mode) {
                    MODE_ONE -> 3
                    MODE_TWO -> 4
                    MODE_THREE -> 2
                    4 -> 5
                    else -> 1
                }.also { lastSource = it },
                is_redspot = if (viewModel.getRedDot().value == true) 1 else 0
            )
        )
        // The panel gets the current notch rectangle before it becomes visible, so its layout
        // accounts for the notch from the start.
        clickView.applyLiuHaiRect(liuHaiRect)
        clickView.visibility = View.VISIBLE
        clickView.settingStartNo = settingStartNo
        viewModel.fetchWalletInfo()
        viewModel.getLoadingState().postValue(true)

        // A successful status check is ignored. On error, -104999 runs
        // MaintenanceHelper.checkMaintenance, whose callback signals exitGameSubject and finishes
        // the process 500 ms later. -100004 runs the blacklist check, or toasts and logs out
        // without an AppCompatActivity. -100002 and -100 toast and log out. Other codes get no
        // handling in this lambda.
        val statusDisposable = RetrofitClient.getOrCreate(DispatchApi::class.java).checkStatus()
            .applySchedulers()
            .subscribe({}, ApiExceptionHandler(false) { code, msg, _ ->
                when (code) {
                    -104999 -> {
                        val appCompatActivity = activity as? AppCompatActivity
                        if (appCompatActivity != null) {
                            MaintenanceHelper.checkMaintenance(appCompatActivity) {
                                viewModel.exitGameSubject.onNext(true)
                                mainThreadHandler().postDelayed({
                                    finishAndExitProcess(activity)
                                }, 500)
                            }
                        } else {
                            showToast(msg)
                        }
                    }
                    -100004 -> {
                        val appCompatActivity = activity as? AppCompatActivity
                        if (appCompatActivity != null) {
                            BlackListUtils.checkAndShowForbidden(appCompatActivity, msg, {}, {})
                        } else {
                            showToast(msg)
                            SdkLoginManager.instance.logoutWithoutConfirm()
                        }
                    }
                    -100002, -100 -> {
                        showToast(msg)
                        SdkLoginManager.instance.logoutWithoutConfirm()
                    }
                }
            })
        // Handing the subscription to disposeOnDestroyByContext ties it to this activity.
        statusDisposable.disposeOnDestroyByContext(activity)

        // Requests a speed-limit config for the screen resolution of the hosting activity, or of
        // the context when none is found. On success it updates the launch bitrate config and
        // refreshes the panel.
        val bitrateDisposable = RetrofitClient.getOrCreate(GamerApi::class.java)
            .getSpeedLimitConfig(getScreenResolution(context.findActivity() ?: context).toString())
            .applySchedulers()
            .subscribe({ response: BaseEntity<BitrateConfig> ->
                LaunchConfig.updateBitrateConfig(response.data)
                panelView?.refresh()
            }, ApiExceptionHandler(false) { code, msg, _ ->
                if (code == -104999) {
                    val appCompatActivity = activity as? AppCompatActivity
                    if (appCompatActivity != null) {
                        MaintenanceHelper.checkMaintenance(appCompatActivity) {
                            viewModel.exitGameSubject.onNext(true)
                            mainThreadHandler().postDelayed({
                                finishAndExitProcess(activity)
                            }, 500)
                        }
                    } else {
                        showToast(msg)
                    }
                } else {
                    showToast(msg)
                }
            })
        bitrateDisposable.disposeOnDestroyByContext(activity)

        // The mask fades in over the same 250 ms as the panel slide.
        blackMaskView?.let { mask ->
            val alphaAnimator = ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f)
            alphaAnimator.duration = 250
            alphaAnimator.start()
        }

        // The reverse of hideFloatPage's slide: marginStart goes from minus the content width to 0
        // over 250 ms.
        val openAnimator = ValueAnimator.ofInt(-panelView!!.getContentViewWidth(), 0)
        Logger.log("openFloatPageAni: -clickView!!.getContentViewWidth() ${-panelView!!.getContentViewWidth()}")
        openAnimator.duration = 250
        openAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            val view = panelView!!
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = value
            view.layoutParams = params
        }
        openAnimator.start()
        openAnimator.addListener(object : Animator.AnimatorListener {
            // Once fully open, modes one and two scroll a target row to about mid-viewport. Other
            // modes leave the scroll position as it is.
            override fun onAnimationEnd(animation: Animator) {
                // 滚动
                val target = panelView?.findViewById<ScrollView>(R.id.innerScrollView)
                    ?.findViewById<ConstraintLayout>(R.id.clAdjustBitrate)
                // scrollView距离顶部距离 - scrollView高度/2 + target距离顶部距离
                val targetTop = target?.top ?: 0
                val innerScrollView = this@FloatViewAbove13.findViewById<ScrollView>(R.id.innerScrollView)
                // The target offset is the bitrate block's top minus half the scroll view's
                // height. With top 800, height 600 and a row at 120 inside the block, the scroll
                // goes to 800 − 300 + 120 = 620.
                val y = targetTop - innerScrollView.height / 2
                when (mode) {
                    MODE_ONE -> {
                        panelView?.findViewById<ScrollView>(R.id.innerScrollView)?.smoothScrollTo(
                            0,
                            y + (target?.findViewById<RecyclerView>(R.id.rl_ml)?.top ?: 0)
                        )
                    }
                    MODE_TWO -> {
                        panelView?.findViewById<ScrollView>(R.id.innerScrollView)?.smoothScrollTo(
                            0,
                            y + (target?.findViewById<ConstraintLayout>(R.id.clSuperResolution)?.top ?: 0)
                        )
                    }
                }
                // The caller's block runs only after a completed open; a cancelled open skips it.
                animationEndBlock()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Stores the new notch rectangle and passes it to the panel. It then re-tucks the icon half
     * off-screen along the current endType, avoiding the notch.
     */
    override fun onLiuHaiRectChange(rect: Rect?) {
        liuHaiRect = rect

        val icon = iconView ?: return
        panelView?.applyLiuHaiRect(rect)
        // Until onResume's delayed call finishes the first time, only the rectangle is stored and
        // forwarded.
        if (isWaitingResume) {
            return
        }
        // Pending auto-dock and any running dock animation are stopped before the icon is placed
        // directly.
        mainHandler.removeCallbacks(autoDockRunnable)
        animatorSet?.cancel()

        // With a gamepad, the icon is docked in full view and the normal 3000 ms auto-dock
        // restarts instead.
        if (isGamepadConnected()) {
            activateIcon()
            return
        }

        val activityWidth = getWindowWidth(activity)
        val activityHeight = getWindowHeight(activity)

        val resumeFractionX = lastXRatio
        val resumeFractionY = lastYRatio

        // On a side edge the left becomes half off-screen, pushed inward past an overlapping
        // notch. With FLOAT_WIDTH 120 and a notch ending at 80 on the left, x = −60 + 80 = 20. The
        // top comes from the stored fraction when one exists.
        var offset = 0f
        when (endType) {
            EndType.X -> {
                Logger.log("onLiuHaiRectChange endType.x")
                val screenWidth = getWindowWidth(activity)

                val resumeX: Float = if (icon.left < screenWidth / 2) {
                    if (isEdgeOverlappingNotch(icon)) {
                        liuHaiRect?.let { offset = it.right.toFloat() }
                    }
                    -GameSessionManager.FLOAT_WIDTH / 2f + offset
                } else {
                    if (isEdgeOverlappingNotch(icon)) {
                        liuHaiRect?.let { offset = screenWidth.toFloat() - it.left }
                    }
                    screenWidth - GameSessionManager.FLOAT_WIDTH / 2f - offset
                }

                val resumeY = icon.top
                icon.updateIconPosition(resumeX.toInt(), if (!resumeFractionX.isNaN()) {
                    (resumeFractionY * activityHeight).toInt()
                } else {
                    resumeY
                })
            }
            EndType.Y -> {
                Logger.log("onLiuHaiRectChange endType.y")
                // On a top or bottom edge, the top is half off-screen and moved past an
                // overlapping notch. The left comes from the stored fraction, or stays put when
                // the x fraction is NaN.
                val resumeY: Float = if (icon.top < activityHeight / 2) {
                    if (isEdgeOverlappingNotch(icon)) {
                        liuHaiRect?.let { offset = it.bottom.toFloat() }
                    }
                    -GameSessionManager.FLOAT_HEIGHT / 2f + offset
                } else {
                    if (isEdgeOverlappingNotch(icon)) {
                        liuHaiRect?.let { offset = activityHeight.toFloat() - it.top }
                    }
                    activityHeight - GameSessionManager.FLOAT_HEIGHT / 2f - offset
                }

                val resumeX = icon.left
                icon.updateIconPosition(if (!resumeFractionX.isNaN()) {
                    (resumeFractionX * activityWidth).toInt()
                } else {
                    resumeX
                }, resumeY.toInt())
            }
        }

        icon.findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha = if (isGamepadConnected()) {
            ACTIVE_ICON_ALPHA
        } else {
            INACTIVE_ICON_ALPHA
        }

        // The inactive image matches the half-hidden state set here.
        setIconSrc(false)

        // A visible tip needs the icon in full view, so the icon is docked back out.
        if (tipView.visibility == View.VISIBLE) {
            dockIconToEdge()
        }
    }

    override fun closeFloatPage(animationEndBlock: () -> Unit) {
        hideFloatPage(activity, animationEndBlock = animationEndBlock)
    }

    /**
     * Puts the icon flush against the left or right edge in full view. Only a left strictly past
     * half the width counts as the right side.
     */
    fun resumeXIconState() {
        val icon = iconView ?: return
        // 需要复位
        val activityWidth = getWindowWidth(activity)
        var resumeX: Float

        // Flush right is width minus the footprint, moved in by the notch's width when the flush
        // spot would overlap it.
        if (icon.left > activityWidth / 2) { // go right
            resumeX = (activityWidth - GameSessionManager.FLOAT_WIDTH).toFloat()
            Logger.log("resumeXIconState: resumeX = $resumeX, activityWidth = $activityWidth, FLOAT_WIDTH = ${GameSessionManager.FLOAT_WIDTH}")
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(iconView)) {
                resumeX -= (activityWidth - rect.left).toFloat()
            }
        } else { // go left
            resumeX = 0f
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(iconView)) {
                resumeX = rect.right.toFloat()
            }
        }

        // With a gamepad and the normal image not fully opaque, the icon is in its collapsed strip
        // state. The top moves up by half of (FLOAT_ICON_SIZE − 24dp), undoing the centring shift
        // applyIconTypeAnimation added.
        val resumeY = if (isGamepadConnected()) {
            if (icon.findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha != 1f) {
                icon.top - ((GameSessionManager.FLOAT_ICON_SIZE - 24.dp2px()) / 2f).toInt()
            } else {
                icon.top
            }
        } else {
            icon.top
        }
        icon.updateIconPosition(resumeX.toInt(), resumeY)
    }

    /**
     * Vertical counterpart of resumeXIconState. Only a top strictly past half the height counts as
     * the bottom.
     */
    fun resumeYIconState() {
        val icon = iconView ?: return
        // 需要复位
        val activityHeight = getWindowHeight(activity)
        var resumeY: Float

        if (icon.top > activityHeight / 2) { // go bottom
            resumeY = (activityHeight - GameSessionManager.FLOAT_HEIGHT).toFloat()
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(iconView)) {
                resumeY -= (activityHeight - rect.top).toFloat()
            }
        } else { // go top
            resumeY = 0f
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(iconView)) {
                resumeY = rect.bottom.toFloat()
            }
        }

        // Undoes the horizontal centring shift from a top/bottom collapse, under the same gamepad
        // and alpha test as in resumeXIconState.
        val resumeX = if (isGamepadConnected()) {
            if (icon.findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha != 1f) {
                icon.left - ((GameSessionManager.FLOAT_ICON_SIZE - 24.dp2px()) / 2f).toInt()
            } else {
                icon.left
            }
        } else {
            icon.left
        }
        icon.updateIconPosition(resumeX, resumeY.toInt())
    }

    /**
     * Snaps the icon to its nearest edge without animation, using its current left and top.
     */
    override fun resetIconPosition() {
        iconView?.let {
            snapIconToEdge(activity, it, it.left, it.top, false)
        }
    }

    /**
     * 判断贴边后的图标区域是否与刘海区域重叠
     */
    fun isEdgeOverlappingNotch(view: View?): Boolean {
        // Tests the position the icon would take if docked flush on the current endType's edge,
        // not its present position. endType must already match, so callers run resolveEndType
        // first.
        if (view != null) {
            val iconRect = when (endType) {
                EndType.X -> {
                    val screenWidth = getWindowWidth(activity)

                    // Left half → flush at 0; otherwise flush at width minus FLOAT_WIDTH. In a
                    // 2400 px window with a 120 px footprint, that is 2280..2400.
                    val startX =
                        if (view.left < screenWidth / 2) 0 else screenWidth - GameSessionManager.FLOAT_WIDTH

                    Rect(startX, view.top, GameSessionManager.FLOAT_WIDTH + startX, view.top + GameSessionManager.FLOAT_HEIGHT)
                }
                EndType.Y -> {
                    val screenHeight = getWindowHeight(activity)

                    val startY =
                        if (view.top < screenHeight / 2) 0 else screenHeight - GameSessionManager.FLOAT_HEIGHT

                    Rect(view.left, startY, view.left + GameSessionManager.FLOAT_WIDTH, GameSessionManager.FLOAT_HEIGHT + startY)
                }
            }

            val rect = liuHaiRect
            if (rect != null) {
                // intersect changes only the freshly built rectangle and returns whether the two
                // overlap.
                return iconRect.intersect(rect)
            }
        }
        return false
    }

    /**
     * 显示反馈标志提示
     */
    override fun showFeedbackMark(isShow: Boolean) {
        // Shows or hides the feedback mark, then adjusts the shared footprint width so hit tests
        // cover the mark.
        iconView?.let {
            val feedbackMarkView = it.findViewById<TextView>(R.id.tvFeedbackMark)
            feedbackMarkView.setVisibleOrGone(isShow)

            if (isShow) {
                // The footprint only grows when the laid-out icon is wider than the bare icon
                // size.
                if (it.width > GameSessionManager.FLOAT_ICON_SIZE) {
                    Logger.log("showFeedbackMark is show: it.width = ${it.width}, FloatViewManager.FLOAT_ICON_SIZE = ${GameSessionManager.FLOAT_ICON_SIZE}")
                    GameSessionManager.FLOAT_WIDTH = it.width
                }
            } else {
                val itWidth = it.width
                Logger.log("showFeedbackMark is gone: it.width = $itWidth, FloatViewManager.FLOAT_ICON_SIZE = ${GameSessionManager.FLOAT_ICON_SIZE}")
                // Hiding the mark always resets the footprint width to the bare icon size.
                GameSessionManager.FLOAT_WIDTH = GameSessionManager.FLOAT_ICON_SIZE
            }
        }
    }

    /**
     * 上下左右四个位置的Tip显示
     */
    private fun showTip(tip: String) {
        // Places the tip bubble beside the icon on the side with room and draws its arrow toward
        // the icon. The icon's screen location is used directly as the tip's x and y, which
        // assumes this layout starts at the screen origin.
        val icon = iconView ?: return
        val position = icon.locationOnScreen()
        val iconRect = Rect(
            position[0], position[1],
            position[0] + GameSessionManager.FLOAT_WIDTH, position[1] + GameSessionManager.FLOAT_HEIGHT
        )

        // Within 10dp of the top puts the tip below, and within 10dp of the bottom puts it above.
        // Otherwise the left/right choice uses the icon's position relative to the notch, or, with
        // no notch, whether the icon is within 10dp of the left edge.
        val tipType = when {
            iconRect.top <= 10.dp2px() -> IconType.TOP
            iconRect.bottom > getWindowHeight(activity) - 10.dp2px() -> IconType.BOTTOM
            else -> {
                liuHaiRect?.let { notch ->
                    if (isViewInNotch(iconView)) {
                        if (isNotchOnLeft() && iconRect.left <= notch.right) IconType.LEFT else IconType.RIGHT
                    } else if (isNotchOnLeft()) {
                        if (iconRect.left <= notch.right + 10.dp2px()) IconType.LEFT else IconType.RIGHT
                    } else {
                        if (iconRect.right >= notch.left - 10.dp2px()) IconType.RIGHT else IconType.LEFT
                    }
                } ?: if (iconRect.left <= 10.dp2px()) IconType.LEFT else IconType.RIGHT
            }
        }

        // The arrow side gets 4dp more padding (14 instead of 10, 19 instead of 15), matching the
        // arrow height createTipBackground adds.
        when (tipType) {
            IconType.TOP -> tipView.setPadding(15.dp2px(), 14.dp2px(), 15.dp2px(), 10.dp2px())
            IconType.LEFT -> tipView.setPadding(19.dp2px(), 10.dp2px(), 15.dp2px(), 10.dp2px())
            IconType.RIGHT -> tipView.setPadding(15.dp2px(), 10.dp2px(), 19.dp2px(), 10.dp2px())
            IconType.BOTTOM -> tipView.setPadding(15.dp2px(), 10.dp2px(), 15.dp2px(), 14.dp2px())
        }

        tipView.text = tip

        // Measured before placement with at most 350dp width and unbounded height, so
        // measuredWidth and measuredHeight are ready for positioning and the background.
        tipView.measure(
            View.MeasureSpec.makeMeasureSpec(350.dp2px(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Above or below, the tip is centred on the icon and clamped to stay 10dp inside both
        // window edges. A 300 px tip over an icon spanning 0..120 would start at −90 and is pulled
        // to 10dp.
        tipView.x = when (tipType) {
            IconType.TOP, IconType.BOTTOM -> {
                val centerX = (iconRect.left + iconRect.right - tipView.measuredWidth) / 2
                when {
                    centerX < 10.dp2px() -> 10.dp2px()
                    tipView.measuredWidth + centerX > getWindowWidth(activity) - 10.dp2px() ->
                        getWindowWidth(activity) - tipView.measuredWidth - 10.dp2px()
                    else -> centerX
                }
            }
            // LEFT means the icon is on the left, so the tip starts at the icon's right edge;
            // RIGHT ends it at the icon's left edge.
            IconType.LEFT -> iconRect.right - iconPaddingRight
            IconType.RIGHT -> iconRect.left - tipView.measuredWidth + iconPaddingLeft
        }.toFloat()

        tipView.y = when (tipType) {
            IconType.LEFT, IconType.RIGHT -> (iconRect.top + iconRect.bottom - tipView.measuredHeight) / 2
            IconType.TOP -> iconRect.bottom
            IconType.BOTTOM -> iconRect.top - tipView.measuredHeight
        }.toFloat()

        val arrowDirection = when (tipType) {
            IconType.LEFT -> 0
            IconType.TOP -> 1
            IconType.RIGHT -> 2
            IconType.BOTTOM -> 3
        }

        // The arrow position is the icon's centre relative to the tip's own x. With an icon
        // spanning 0..120 and the tip at x 30, the arrow sits at 60 − 30 = 30.
        val tipBackground = createTipBackground(
            tipView.measuredWidth,
            tipView.measuredHeight,
            arrowDirection,
            (iconRect.left + iconRect.right) / 2 - tipView.x
        )

        tipView.background = tipBackground

        tipView.visibility = View.VISIBLE
    }

    override fun showIcon() {
        iconView?.showSafe()
    }

    /**
     * 将图标吸附到最近的屏幕边缘
     */
    fun snapIconToEdge(activity: Activity, icon: FloatIconView?, downX: Int, downY: Int, isAni: Boolean = true) {
        // Picks the nearer edge from the icon's centre, docks it flush there, then switches the
        // icon's layout orientation to match.
        if (icon == null) return
        val type = resolveEndType(
            activity,
            icon.left + GameSessionManager.FLOAT_WIDTH / 2,
            icon.top + GameSessionManager.FLOAT_HEIGHT / 2
        )

        when (type) {
            EndType.X -> {
                alignHorizontal(activity, icon, downX, downY, isAni)
                // The orientation change only takes effect with a gamepad connected, because
                // applyEndTypeLayout returns early otherwise.
                icon.applyEndTypeLayout(EndType.X)
            }
            EndType.Y -> {
                alignVertical(activity, icon, downX, downY, isAni)
                icon.applyEndTypeLayout(EndType.Y)
            }
        }
    }

    /**
     * Runs on every activity resume through the lifecycle observer registered in the constructor.
     */
    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        isNotchDevice = hasNotch(activity)
        // After 100 ms the notch rectangle is re-applied and the wait flag cleared. Because the
        // flag is still true during that call, the first resume only stores the rectangle; later
        // resumes also reposition the icon.
        postDelayed({
            onLiuHaiRectChange(liuHaiRect)
            isWaitingResume = false
        }, 100)
    }

    /**
     * A positive delay posts a DelayedTipTask that later calls back here with zero delay.
     * pendingTip keeps only the newest such task for hideTip to cancel.
     */
    override fun postTip(tip: String, duration: Long, delayMillis: Long) {
        if (delayMillis > 0) {
            val task = DelayedTipTask(tip, duration)
            pendingTip = task
            mainHandler.postDelayed(task, delayMillis)
            return
        }
        pendingTip = null
        // While a tip is showing, new tips wait in the queue.
        if (tipView.visibility == View.VISIBLE) {
            tipQueue.add(Pair(tip, duration))
        } else {
            mainHandler.removeCallbacks(autoDockRunnable)
            dockIconToEdge()
            postDelayed({
                showTip(tip)
            }, 100)
            // The chain is scheduled at once, but the tip itself appears 100 ms later after
            // docking. Two 2000 ms tips show at about 0.1 s and 2 s, and the bubble hides at 4 s,
            // with auto-dock 3000 ms after that.
            mainHandler.postDelayed(showNextTipRunnable, duration)
        }
    }

    /**
     * 将图标半隐藏到屏幕边缘
     */
    fun hideIconToEdge(icon: FloatIconView?, isAni: Boolean = true) {
        // Chooses the nearer edge from the icon's centre and tucks the icon half into it.
        if (icon == null) return
        val type = resolveEndType(
            activity,
            icon.left + GameSessionManager.FLOAT_WIDTH / 2,
            icon.top + GameSessionManager.FLOAT_HEIGHT / 2
        )
        when (type) {
            EndType.X -> alignHorizontalFloatIcon(icon, isAni)
            EndType.Y -> alignVerticalFloatIcon(icon, isAni)
        }
    }

    /**
     * 限定了图标需要停留的位置
     */
    fun alignHorizontalFloatIcon(icon: FloatIconView?, isAni: Boolean) {
        // Tucks the icon half off the left or right edge and fades the normal image to 0.3. With a
        // gamepad, it collapses into the shortcut strip instead.
        if (icon == null) return
        animatorSet = AnimatorSet()
        val screenWidth = getWindowWidth(activity)
        val iconType = if (icon.left < screenWidth / 2) IconType.LEFT else IconType.RIGHT

        if (isGamepadConnected()) {
            applyIconTypeAnimation(icon, EndType.X, iconType, isAni)
            return
        }

        // The normal image fades from full opacity to INACTIVE_ICON_ALPHA during the slide.
        val softEdge = ObjectAnimator.ofFloat(
            icon.findViewById<AppCompatImageView>(R.id.ivNormalIcon),
            "alpha", 1f, INACTIVE_ICON_ALPHA
        )

        // On the left, half the bare icon size goes off-screen, then the icon moves right by the
        // notch's right edge if the flush spot overlaps it.
        val endX = if (iconType == IconType.LEFT) {
            var x = -GameSessionManager.FLOAT_ICON_SIZE / 2f
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(icon)) {
                x += rect.right.toFloat()
            }
            x
        } else {
            // On the right, half the footprint goes off-screen. With 2400 px width and FLOAT_WIDTH
            // 120, x = 2340; updateIconPosition then gives a right margin of −60.
            var x = screenWidth - GameSessionManager.FLOAT_WIDTH / 2f
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(icon)) {
                x -= (screenWidth - rect.left).toFloat()
            }
            x
        }

        // Slides the left from its current value to endX, keeping the top.
        val consumingAni = ValueAnimator.ofFloat(icon.left.toFloat(), endX)
        consumingAni.addUpdateListener {
            val value = it.animatedValue as Float
            icon.updateIconPosition(value.toInt(), icon.top)
        }

        // Fade and slide run together for 100 ms, or 0 ms when not animated.
        animatorSet?.playTogether(softEdge, consumingAni)
        animatorSet?.setDuration(if (isAni) 100L else 0L)
        animatorSet?.start()

        animatorSet?.addListener(object : Animator.AnimatorListener {
            // After the tuck the inactive image replaces the active one. A cancel skips this swap.
            override fun onAnimationEnd(animation: Animator) {
                setIconSrc(false)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * 限定了图标需要停留的位置
     */
    fun alignVerticalFloatIcon(icon: FloatIconView?, isAni: Boolean) {
        // Vertical counterpart of alignHorizontalFloatIcon, tucking half the icon past the top or
        // bottom edge.
        if (icon == null) return
        val screenHeight = getWindowHeight(activity)
        val iconType = if (icon.top < screenHeight / 2) IconType.TOP else IconType.BOTTOM

        if (isGamepadConnected()) {
            applyIconTypeAnimation(icon, EndType.Y, iconType, isAni)
            return
        }

        val softEdge = ObjectAnimator.ofFloat(
            icon.findViewById<AppCompatImageView>(R.id.ivNormalIcon),
            "alpha", 1f, INACTIVE_ICON_ALPHA
        )

        // On the top edge, half the footprint height is off-screen, plus the notch's bottom when
        // the flush spot overlaps it.
        val endY = if (iconType == IconType.TOP) {
            var y = -GameSessionManager.FLOAT_HEIGHT / 2f
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(icon)) {
                y += rect.bottom.toFloat()
            }
            y
        } else {
            var y = screenHeight - GameSessionManager.FLOAT_HEIGHT / 2f
            val rect = liuHaiRect
            if (rect != null && isEdgeOverlappingNotch(icon)) {
                y -= (screenHeight - rect.top).toFloat()
            }
            y
        }

        val consumingAni = ValueAnimator.ofFloat(icon.top.toFloat(), endY)
        consumingAni.addUpdateListener {
            val value = it.animatedValue as Float
            icon.updateIconPosition(icon.left, value.toInt())
        }
        // The set is created here, after the gamepad branch, so that branch's set from
        // applyIconTypeAnimation is what stays stored.
        animatorSet = AnimatorSet()
        animatorSet?.playTogether(softEdge, consumingAni)
        animatorSet?.setDuration(if (isAni) 100L else 0L)
        animatorSet?.start()

        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                setIconSrc(false)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * 触摸点相对本View的x坐标
     */
    private fun MotionEvent.relativeRawX(): Float = this.rawX - getWindowLeft

    /**
     * 触摸点相对本View的y坐标
     */
    private fun MotionEvent.relativeRawY(): Float = this.rawY - getWindowTop

    /**
     * 延迟显示Tip的任务
     */
    inner class DelayedTipTask(
        val tip: String,
        val duration: Long
    ) : Runnable {
        /**
         * Re-enters postTip with zero delay, so a delayed tip is queued or shown like an immediate
         * one.
         */
        override fun run() {
            postTip(tip, duration, 0L)
        }
    }

    /**
     * Tip图标的上，左，右，下位置
     */
    enum class IconType {
        /**
         * Names a side: the edge the icon is docked on, and in showTip the side of the tip where
         * the arrow points toward the icon.
         */
        TOP, LEFT, RIGHT, BOTTOM
    }

    /**
     * 可拖动的悬浮图标
     */
    inner class FloatIconView(
        context: Context, srcId: Int, liuHaiRect: Rect?,
        private val clickListener: () -> Unit,
        private val moveListener: (Int, Int, Int) -> Unit
    ) : LinearLayout(context) {
        /**
         * Touch position inside the icon at the last down, used as the grab offset during a drag.
         */
        private var downX = 0
        private var downY = 0
        /**
         * Down position in layout coordinates, the origin for the 5dp click test.
         */
        private var downRawX = 0
        private var downRawY = 0

        /**
         * Last side set through updateIconType.
         */
        var currentIconType = IconType.LEFT

        /**
         * inflate with a non-null root attaches the layout to this view and returns that root, so
         * view is this FloatIconView.
         */
        var view: View = LayoutInflater.from(context).inflate(R.layout.view_float_icon, this)

        /**
         * Stays true from a down until the pointer strays 5dp, and decides whether an up counts as
         * a click.
         */
        private var isClick: Boolean

        init {
            findViewById<AppCompatImageView>(R.id.ivNormalIcon).setImageResource(srcId)

            // A new icon starts with a square footprint of the bare icon size.
            GameSessionManager.FLOAT_WIDTH = GameSessionManager.FLOAT_ICON_SIZE
            GameSessionManager.FLOAT_HEIGHT = GameSessionManager.FLOAT_ICON_SIZE

            val iconSize = GameSessionManager.FLOAT_ICON_SIZE

            setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom)

            val screenWidth = getWindowWidth(activity)
            val screenHeight = getWindowHeight(activity)

            // A stored fraction pair restores the position, scaled to the current window. A
            // missing key reads as NaN.
            val lastX = SPUtils.getSharedPreferences().getFloat(LAST_X_KEY, Float.NaN)
            val lastY = SPUtils.getSharedPreferences().getFloat(LAST_Y_KEY, Float.NaN)

            lastXRatio = lastX
            lastYRatio = lastY

            var x = 0f
            var y = 0f

            // Both fractions are needed. If either is missing, the default placement is used.
            if (!lastX.isNaN() && !lastY.isNaN()) {
                x = lastX * screenWidth
                y = lastY * screenHeight
            } else {
                // The default places the icon at the left edge, 42dp above one third of the
                // height. In a 1080 px window at density 3, that is 360 − 126 = 234.
                val defaultTop = screenHeight / 3 - 42.dp2px()
                x = 0f
                y = defaultTop.toFloat()
                val tempRect = Rect(0, defaultTop, iconSize, defaultTop + iconSize)
                // If the default spot overlaps the notch, the icon moves right past the notch at
                // the same top.
                if (liuHaiRect != null && tempRect.intersect(liuHaiRect)) {
                    x = liuHaiRect.right.toFloat()
                    y = defaultTop.toFloat()
                }
            }

            updateIconPosition(x.toInt(), y.toInt())

            // This also sets the outer endType, and the result picks the side stored by
            // updateIconType below.
            val temp = resolveEndType(activity, x.toInt(), y.toInt())

            val iconType = if (temp == EndType.X) {
                if (x < screenWidth / 2) IconType.LEFT else IconType.RIGHT
            } else {
                if (y < screenHeight / 2) IconType.TOP else IconType.BOTTOM
            }

            Logger.log("IconView init: endType = ${temp.name}, iconType = ${iconType.name}")

            // The inflated content stays invisible until the delayed step re-applies side and
            // position, then shows it.
            view.visibility = View.INVISIBLE

            postDelayed({
                updateIconType(iconType)
                updateIconPosition(x.toInt(), y.toInt())
                view.showSafe()
            }, 100)

            // Minimum size keeps the icon at least the bare icon size before the content is
            // measured.
            minimumHeight = iconSize

            minimumWidth = iconSize

            isFocusable = true

            isClickable = true

            ViewStyleHelper.applyFont(this)

            isClick = true
        }

        /**
         * 根据贴边方向调整布局方向
         */
        fun applyEndTypeLayout(type: EndType) {
            // Only the gamepad layout changes orientation; without a gamepad this returns at once.
            if (!isGamepadConnected()) return

            // On a side edge the icon and strip stack vertically, with 3dp top and bottom padding
            // on the strip. On a top or bottom edge they run horizontally, with 3dp side padding.
            if (type == EndType.X) {
                findViewById<LinearLayout>(R.id.rootLlFloatIcon).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                findViewById<LinearLayout>(R.id.llGamepadShortcutKey).setPadding(0, 3.dp2px(), 0, 3.dp2px())
            } else {
                findViewById<LinearLayout>(R.id.rootLlFloatIcon).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                }

                findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                }

                findViewById<LinearLayout>(R.id.llGamepadShortcutKey).setPadding(3.dp2px(), 0, 3.dp2px(), 0)
            }
        }

        /**
         * Feedback mark margins change only when the build flag enables the mark.
         */
        fun updateIconType(type: IconType) {
            currentIconType = type
            if (BuildConfig.module_floatBallFeedbackMark) {
                applyFeedbackMarkMargin(type)
            }
        }

        /**
         * Back to the uncollapsed look: full normal image, hidden gamepad image and, with a
         * gamepad, a full-size container, a zero-size strip, hidden strip content and the
         * bare-icon footprint.
         */
        fun resetIconState() {
            Logger.log("resetIconState")
            findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha = 1f
            findViewById<AppCompatImageView>(R.id.ivGamepadIcon).alpha = 0f

            // The gamepad branch also undoes the shrink and the 24dp collapse from
            // applyIconTypeAnimation.
            if (isGamepadConnected()) {
                val clIcon = findViewById<ConstraintLayout>(R.id.clIcon)
                val iconParams = clIcon.layoutParams as LinearLayout.LayoutParams
                iconParams.width = GameSessionManager.FLOAT_ICON_SIZE
                iconParams.height = GameSessionManager.FLOAT_ICON_SIZE
                clIcon.scaleX = 1f
                clIcon.scaleY = 1f
                clIcon.layoutParams = iconParams

                val shortcutKey = findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
                val keyParams = shortcutKey.layoutParams as LinearLayout.LayoutParams
                keyParams.width = 0
                keyParams.height = 0
                shortcutKey.layoutParams = keyParams

                GameSessionManager.FLOAT_WIDTH = GameSessionManager.FLOAT_ICON_SIZE
                GameSessionManager.FLOAT_HEIGHT = GameSessionManager.FLOAT_ICON_SIZE

                findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent).alpha = 0f

                // Shortcut images follow the holder's gamepad type, using a default type when none
                // is available.
                val sdkHolder = SdkHolderLocator.getSdkHolder() as? BaseSdkHolder
                findViewById<AppCompatImageView>(R.id.ivGamepadSKL1).setImageResource(
                    GamepadKeyMapper.getFloatballL1KeyRes(sdkHolder?.gamepadType ?: GamepadType.PS4)
                )
                findViewById<AppCompatImageView>(R.id.ivGamepadSKOption).setImageResource(
                    GamepadKeyMapper.getFloatballOptionKeyRes(sdkHolder?.gamepadType ?: GamepadType.PS4)
                )
            }
        }

        /**
         * Mirrors the icon row per side. RIGHT, BOTTOM and TOP use right-to-left order and LEFT
         * uses left-to-right, so the mark lands on the side facing into the screen.
         */
        fun applyFeedbackMarkMargin(type: IconType) {
            when (type) {
                IconType.RIGHT, IconType.BOTTOM -> {
                    findViewById<LinearLayout>(R.id.rootLlFloatIcon).layoutDirection = View.LAYOUT_DIRECTION_RTL

                    findViewById<TextView>(R.id.tvFeedbackMark)?.let { mark ->
                        val params = mark.layoutParams as LinearLayout.LayoutParams
                        // A negative start margin pulls the mark 30dp over the icon; under
                        // right-to-left order, start is the right side.
                        params.marginStart = -30.dp2px()
                        params.bottomMargin = 20.dp2px()
                        mark.layoutParams = params
                    }
                }
                IconType.LEFT -> {
                    findViewById<LinearLayout>(R.id.rootLlFloatIcon).layoutDirection = View.LAYOUT_DIRECTION_LTR

                    findViewById<TextView>(R.id.tvFeedbackMark)?.let { mark ->
                        val params = mark.layoutParams as LinearLayout.LayoutParams
                        params.marginStart = -30.dp2px()
                        params.bottomMargin = 20.dp2px()
                        mark.layoutParams = params
                    }
                }
                IconType.TOP -> {
                    findViewById<LinearLayout>(R.id.rootLlFloatIcon).layoutDirection = View.LAYOUT_DIRECTION_RTL

                    findViewById<TextView>(R.id.tvFeedbackMark)?.let { mark ->
                        val params = mark.layoutParams as LinearLayout.LayoutParams
                        params.marginStart = -30.dp2px()
                        // On the top edge the mark drops 20dp instead of rising, which keeps it on
                        // screen.
                        params.bottomMargin = -20.dp2px()
                        mark.layoutParams = params
                    }
                }
            }
        }

        /**
         * 更新图标位置
         */
        fun updateIconPosition(x: Int, y: Int) {
            // Places the icon by anchoring it to whichever window half its centre is in, so
            // margins are measured from that side. x = 20 with a 120 px icon in 2400 px aligns
            // left with a left margin of 20. x = 2340 aligns right with a right margin of −60,
            // half off-screen.
            val activityWidth = getWindowWidth(activity)
            val activityHeight = getWindowHeight(activity)
            val iconWidth = getIconWidth()
            // The right and bottom margins are derived first, then zeroed if the left or top
            // anchor is chosen.
            var marginRight = activityWidth - x - iconWidth
            var marginBottom = activityHeight - y - GameSessionManager.FLOAT_HEIGHT
            val marginLeft: Int
            var marginTop = 0

            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // -1 is RelativeLayout.TRUE for addRule. Exactly centred goes to the left anchor.
            if (x + iconWidth / 2f > activityWidth / 2f) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)
                marginLeft = 0
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1)
                marginLeft = x
                marginRight = 0
            }

            // The vertical anchor uses FLOAT_HEIGHT, not the measured height.
            if (y + GameSessionManager.FLOAT_HEIGHT / 2f > activityHeight / 2f) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1)
                marginTop = y
                marginBottom = 0
            }

            // New params replace the old ones each call, so rules from a previous anchor never
            // carry over.
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            this.layoutParams = layoutParams

            Logger.log(
                "updatePoint: x = $x, y = $y, iconWidth = ${GameSessionManager.FLOAT_WIDTH}, iconHeight = ${GameSessionManager.FLOAT_HEIGHT}" +
                    ", marginLeft = $marginLeft, marginTop = $marginTop, marginRight = $marginRight, marginBottom = $marginBottom"
            )
        }

        /**
         * With a gamepad, the shared footprint is used because it tracks the expanded strip.
         * Otherwise the laid-out width is used, or the footprint before the first layout.
         */
        fun getIconWidth(): Int {
            if (isGamepadConnected()) {
                return GameSessionManager.FLOAT_WIDTH
            }
            return if (this.width > 0) this.width else GameSessionManager.FLOAT_WIDTH
        }

        override fun onTouchEvent(event: MotionEvent?): Boolean {
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // Down positions are stored in layout coordinates from the raw screen position,
                // plus the offset inside the icon.
                downRawX = event.relativeRawX().toInt()
                downRawY = event.relativeRawY().toInt()
                downX = event.x.toInt()
                downY = event.y.toInt()

                moveListener(1, downX, downY)

                isClick = true
            }

            if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                // The new left and top keep the grab point under the finger. A down at 30 inside
                // the icon with the finger now at 500 puts the left at 470.
                val x = event.relativeRawX().toInt() - downX
                val y = event.relativeRawY().toInt() - downY

                Logger.log(
                    "IconView onTouchEvent: downRawX = $downRawX, downRawY = $downRawY, " +
                        "downx = $downX, downY = $downY,event.x = ${event.x}, event.y = ${event.y}" +
                        "transRawX = ${event.relativeRawX().toInt()},transRawY = ${event.relativeRawY().toInt()}," +
                        "x = $x, y = $y"
                )

                moveListener(2, x, y)

                updateIconPosition(x, y)
                // Reaching 5dp or more from the down point in any direction turns the gesture into
                // a drag.
                val standard = dpToPx(context, 5f)
                if (event.relativeRawX().toInt() <= downRawX - standard ||
                    event.relativeRawX().toInt() >= downRawX + standard ||
                    event.relativeRawY().toInt() <= downRawY - standard ||
                    event.relativeRawY().toInt() >= downRawY + standard
                ) {
                    isClick = false
                }

                // The feedback mark is hidden while dragging and faded back in over 500 ms on
                // release.
                val feedbackMark = findViewById<TextView>(R.id.tvFeedbackMark)
                if (feedbackMark.visibility == View.VISIBLE) {
                    feedbackMark.alpha = 0f
                }
            }

            if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                // Type 3 is reported for both ACTION_UP and ACTION_CANCEL, so a cancelled drag is
                // still snapped. Only ACTION_UP fires clickListener, and only if the pointer
                // never moved 5dp.
                moveListener(3, event.relativeRawX().toInt() - downX, event.relativeRawY().toInt() - downY)

                if (isClick && event.action == MotionEvent.ACTION_UP) {
                    clickListener()
                }

                // Down positions reset so a stray move without a new down starts from zero.
                downRawX = 0
                downRawY = 0
                downX = 0
                downY = 0

                val feedbackMark = findViewById<TextView>(R.id.tvFeedbackMark)
                if (feedbackMark.visibility != View.GONE) {
                    val alphaAnimator = ObjectAnimator.ofFloat(feedbackMark, "alpha", 0f, 1f)
                    alphaAnimator.duration = 500L
                    alphaAnimator.start()
                }
            }

            // The icon is clickable, so the superclass consumes the sequence and keeps delivering
            // its moves here.
            return super.onTouchEvent(event)
        }
    }

    /**
     * X docks on the left or right edge, Y on the top or bottom. resolveEndType picks the one
     * whose edge is nearer to the icon's centre.
     */
    enum class EndType {
        X, // align horizontal
        Y // align vertical
    }

    /**
     * Shared by every instance: the last tracking source and the panel session id.
     */
    companion object {
        private var lastSource = 1

        /**
         * The source value from the most recent showFloatPage call, or 1 if none has run.
         */
        fun getSource(): String = lastSource.toString()

        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MODE_THREE = 3
        /**
         * The idle time before autoDockRunnable runs, used by every schedule of it.
         */
        const val TIP_DISMISS_DELAY_MS = 3000L
        /**
         * Normal-image alpha when tucked without a gamepad; ACTIVE_ICON_ALPHA is used on notch
         * changes when a gamepad is detected.
         */
        const val INACTIVE_ICON_ALPHA = 0.3f
        const val ACTIVE_ICON_ALPHA = 0.6f
        const val TRANSLATION_X_KEY = "translationX"
        const val TRANSLATION_Y_KEY = "translationY"
        /**
         * Shared-preference keys for the last docked left and top as window fractions.
         */
        const val LAST_X_KEY = "lastX"
        const val LAST_Y_KEY = "lastY"

        /**
         * Rewritten by each showFloatPage and also handed to the panel.
         */
        var settingStartNo: String = ""
    }
}
