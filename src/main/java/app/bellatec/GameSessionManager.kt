package app.bellatec

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import utils.dp2px

/**
 * The state of the running game session (started, resumed, paused, stopped) as the game screen and
 * its tasks report it, handed on to the listeners and to the callbacks waiting for a state; and the
 * floating ball of the game screen, which it reaches through FloatViewManager.
 */
class GameSessionManager private constructor() {

    enum class ActionState(val code: Int) {
        IDLE(0), START(1), RESUME(2), PAUSE(3), STOP(4);

        companion object {
            fun of(code: Int) = values().firstOrNull { it.code == code } ?: IDLE
        }
    }

    /** Told of every state change. */
    interface Listener {
        fun onStateChanged(state: ActionState)
    }

    /** Told of the next state change once, then dropped. */
    interface LifecycleContext {
        fun onDispatch(value: ActionState)
    }

    private val listeners = mutableListOf<Listener>()
    private val callbacks = mutableListOf<LifecycleContext>()
    private var state = ActionState.IDLE

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /** Closes the floating ball's panel; the waiting callbacks are told START once it is closed. */
    fun addCallback(callback: LifecycleContext) {
        callbacks.add(callback)
        FloatViewManager.INSTANCE.reduceFloatView { dispatch(ActionState.START) }
    }

    fun isActive() = state == ActionState.START || state == ActionState.RESUME

    /** Opens the floating ball's panel in this mode (4: back from the quality picker it opened). */
    fun notifyState(code: Int) = FloatViewManager.INSTANCE.expandFloatView(code)

    fun resume() = dispatch(ActionState.RESUME)

    /** Pauses the session while the game screen is not in front. */
    fun release() {
        if (isActive()) dispatch(ActionState.PAUSE)
    }

    fun stop() = dispatch(ActionState.STOP)

    fun restart(code: Int) {
        dispatch(ActionState.STOP)
        dispatch(ActionState.of(code).takeIf { it != ActionState.IDLE } ?: ActionState.START)
    }

    /** Tells the listeners the current state again. */
    fun refresh() {
        listeners.toList().forEach { it.onStateChanged(state) }
    }

    /** Drops the state, listeners and waiting callbacks of the ended session. */
    fun reset() {
        state = ActionState.IDLE
        listeners.clear()
        callbacks.clear()
    }

    private fun dispatch(newState: ActionState) {
        state = newState
        val waiting = callbacks.toList()
        callbacks.clear()
        waiting.forEach { it.onDispatch(newState) }
        refresh()
    }

    // 悬浮球
    fun dispatchTouchEvent(event: MotionEvent?) = FloatViewManager.INSTANCE.dispatchTouchEvent(event)

    fun handleBackPressed() = FloatViewManager.INSTANCE.onBackPressed()

    fun setFeedbackMark(show: Boolean) =
        FloatViewManager.INSTANCE.setFloatBallMark(show, FloatViewManager.FloatBallMarkEnum.FloatBallMarkFeedback)

    /** The floating ball's base as the ball view names its parts; FloatViewManager drives it through FloatViewBase. */
    abstract class BellaTecBaseLayout(context: Context) : FloatViewManager.FloatViewBase(context) {
        abstract fun activateIcon()
        abstract fun showIcon()
        abstract fun hideIcon()
        abstract fun openFloatPage(mode: Int, animationEndBlock: () -> Unit)
        abstract fun closeFloatPage(animationEndBlock: () -> Unit)
        abstract fun closeFloatPageIfShowing(isAni: Boolean): Boolean
        abstract fun isFloatPageShowing(): Boolean
        abstract fun onLiuHaiRectChange(rect: Rect?)
        abstract fun resetIconPosition()
        abstract fun showFeedbackMark(isShow: Boolean)
        abstract fun postTip(tip: String, duration: Long, delayMillis: Long)

        override fun expandFloatView(action: Int, animationEndBlock: () -> Unit) = openFloatPage(action, animationEndBlock)
        override fun reduceFloatView(animationEndBlock: () -> Unit) = closeFloatPage(animationEndBlock)
        override fun collapseFloatView() { closeFloatPageIfShowing(false) }
        override fun showFloatView() = activateIcon()
        override fun hideFloatView() = hideIcon()
        override fun showFloatViewTip(tip: String, duration: Long, delay: Long) = postTip(tip, duration, delay)
        override fun setFloatBallMark(show: Boolean, floatBallMarkType: FloatViewManager.FloatBallMarkEnum) {
            if (floatBallMarkType == FloatViewManager.FloatBallMarkEnum.FloatBallMarkFeedback) showFeedbackMark(show)
        }
        override fun isExpanded() = isFloatPageShowing()
        override fun releaseResources() {
            clearAnimation()
            clearViewCache()
        }
        override fun updateLiuhaiRect(liuhaiRect: Rect?) = onLiuHaiRectChange(liuhaiRect)
        override fun onBackPressed(isAni: Boolean) = closeFloatPageIfShowing(isAni)
    }

    /** Keeps the ball's size measured once its animation ends. */
    object sizeStore {
        fun saveWidth(width: Int) { FLOAT_WIDTH = width }
        fun saveHeight(height: Int) { FLOAT_HEIGHT = height }
    }

    companion object {
        @JvmField val instance = GameSessionManager()
        /** The session the game screen pauses when it leaves the front. */
        @JvmField val session = instance

        @JvmStatic
        fun getInstance() = instance

        /** The ball's size, shared with FloatViewManager. */
        var FLOAT_WIDTH: Int
            get() = FloatViewManager.floatBallWidth
            set(value) { FloatViewManager.floatBallWidth = value }
        var FLOAT_HEIGHT: Int
            get() = FloatViewManager.floatBallHeight
            set(value) { FloatViewManager.floatBallHeight = value }
        val FLOAT_ICON_SIZE = dp2px(60)
    }
}
