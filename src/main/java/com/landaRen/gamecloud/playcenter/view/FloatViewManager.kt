/*
 * Manages one floating ball view per activity: attachTo builds a FloatViewAbove13 and adds it to
 * the activity's decor view, and the other public methods forward to that view, doing nothing,
 * returning false or returning null while none is attached. The manager holds the view, the window
 * manager and the view model as shared state. removeFloatView clears all three, either when called
 * directly or when the view model's card visibility turns true, so the next attachTo starts fresh.
 * Most methods and accessors first ask their class's runtimeDirector whether to redirect; if one
 * is installed and answers true, the call goes to invocationDispatch and the local body is
 * skipped. FloatViewBase defines what the concrete view must implement, plus a lookup cache for
 * its child views.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.cloudgames.Nap.R
import utils.dp2px
import utils.gone
import utils.show
import app.notch.PlayCenterViewModel

/**
 * The constructor is private, so the only instance is the one created in InstanceHolder and
 * exposed through INSTANCE.
 */
class FloatViewManager private constructor() {

    object InstanceHolder {

        /**
         * Created eagerly when InstanceHolder is first touched. The getter returns the
         * dispatcher's result instead only when runtimeDirector is set and isRedirect answers
         * true.
         */
        val manager: FloatViewManager = FloatViewManager()
            get() {
                var arg = runtimeDirector?.isRedirect("-50421f53", 0)
                if (arg != null && arg) {
                    return runtimeDirector?.invocationDispatch("-50421f53", 0, this, *EmptyArgs.EMPTY) as FloatViewManager
                }
                return field
            }

        /**
         * Stays null unless assigned from outside; while it is null, the getter above always
         * returns the stored instance.
         */
        var runtimeDirector: RuntimeDirector? = null
    }


    /**
     * Filled lazily by attachTo and reset to null by removeFloatView.
     */
    private var windowManager: WindowManager? = null

    /**
     * Non-null from attachTo until removeFloatView. It doubles as the "already attached" flag that
     * makes repeated attachTo calls return early.
     */
    private var floatView: FloatViewBase? = null

    /**
     * Kept so expandFloatView can read getPairBoolLive; cleared together with the view.
     */
    private var viewModel: PlayCenterViewModel? = null

    /**
     * Default end-of-animation callback for expandFloatView. Without redirection its invoke does
     * nothing.
     */
    private object ShowDefaultAction : () -> Unit {
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke() {
            var arg = runtimeDirector?.isRedirect("38603d39", 0)
            if (arg != null && arg) {
                runtimeDirector?.invocationDispatch("38603d39", 0, this, *EmptyArgs.EMPTY)
            }
        }
    }

    /**
     * Default end-of-animation callback for reduceFloatView. Like ShowDefaultAction, it does
     * nothing unless redirected.
     */
    private object HideDefaultAction : () -> Unit {

        var runtimeDirector: RuntimeDirector? = null

        override fun invoke() {

            var arg = runtimeDirector?.isRedirect("31ef3c05", 0)
            if (arg != null && arg) {
                runtimeDirector?.invocationDispatch("31ef3c05", 0, this, *EmptyArgs.EMPTY)
            }
        }
    }


    /**
     * Identifies which badge setFloatBallMark toggles on the ball; the manager passes it through
     * unchanged.
     */
    enum class FloatBallMarkEnum {

        FloatBallMarkFeedback,

        FloatBallMarkVibration;

        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }
    }


    companion object {

        /**
         * Delay updateLiuhaiRect waits before forwarding the rect to the view.
         */
        const val POST_DELAY_MS = 100L
        const val TIP_DURATION_MS = 250L

        const val FLOAT_ALPHA = 0.4F

        /**
         * Action codes handed unchanged to FloatViewBase.expandFloatView; how each is handled is
         * up to the concrete view.
         */
        const val ACTION_EXPAND = 0
        const val ACTION_REDUCE = 1
        const val ACTION_HIDE = 2
        const val ACTION_SHOW = 3
        const val ACTION_DISMISS = 4


        /**
         * Computed once, when the companion is initialized, from 60 dp through dp2px. The setter
         * stores into the same backing field unless redirected.
         */
        var floatBallWidth = dp2px(60F)
            get() {
                var arg = runtimeDirector?.isRedirect("-5ae99b95", 1)
                if (arg != null && arg) {
                    return runtimeDirector?.invocationDispatch("-5ae99b95", 1, this, *EmptyArgs.EMPTY) as Int
                }
                return field
            }
            set(value) {
                var arg = runtimeDirector?.isRedirect("-5ae99b95", 2)
                if (arg != null && arg) {
                    runtimeDirector?.invocationDispatch("-5ae99b95", 2, this, value)
                    return
                }
                field = value
            }
        var floatBallHeight = dp2px(60F)
            get() {
                var arg = runtimeDirector?.isRedirect("-5ae99b95", 3)
                if (arg != null && arg) {
                    return runtimeDirector?.invocationDispatch("-5ae99b95", 3, this, *EmptyArgs.EMPTY) as Int
                }
                return field
            }
            set(value) {
                var arg = runtimeDirector?.isRedirect("-5ae99b95", 4)
                if (arg != null && arg) {
                    runtimeDirector?.invocationDispatch("-5ae99b95", 4, this, value)
                    return
                }
                field = value
            }
        var floatBallMargin = dp2px(60F)
            get() {
                var arg = runtimeDirector?.isRedirect("-5ae99b95", 5)
                if (arg != null && arg) {
                    return runtimeDirector?.invocationDispatch("-5ae99b95", 5, this, *EmptyArgs.EMPTY) as Int
                }
                return field
            }
            set(value) {
                var arg = runtimeDirector?.isRedirect("-5ae99b95", 6)
                if (arg != null && arg) {
                    runtimeDirector?.invocationDispatch("-5ae99b95", 6, this, value)
                    return
                }
                field = value
            }


        /**
         * The backing field is read once, through InstanceHolder's getter, at companion
         * initialization; later reads return that captured value unless redirected.
         */
        val INSTANCE: FloatViewManager = InstanceHolder.manager
            get() {
                var arg = runtimeDirector?.isRedirect("-5ae99b95", 0)
                if (arg != null && arg) {
                    return runtimeDirector?.invocationDispatch("-5ae99b95", 0, this, *EmptyArgs.EMPTY) as FloatViewManager
                }
                return field
            }

        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The concrete class is fixed here; the view model and liuhaiRect are passed to it together
     * with the activated ball icon.
     */
    private fun createFloatView(viewModel: PlayCenterViewModel, liuhaiRect: Rect?): FloatViewBase {
        var arg = runtimeDirector?.isRedirect("-5b2e071d", 14)
        if (arg != null && arg) {
            return runtimeDirector?.invocationDispatch(
                "-5b2e071d", 14, this,
                viewModel, liuhaiRect
            ) as FloatViewBase
        }

        return FloatViewAbove13(viewModel, R.drawable.icon_floatball_activated, liuhaiRect)
    }


    /**
     * Builds full-screen params for a window attached to the activity. NOT_FOCUSABLE keeps key
     * focus in the game, and NOT_TOUCH_MODAL lets touches outside the window reach the windows
     * behind it.
     */
    private fun createLayoutParams(): WindowManager.LayoutParams {
        var arg = runtimeDirector?.isRedirect("-5b2e071d", 15)
        if (arg != null && arg) {
            return runtimeDirector?.invocationDispatch("-5b2e071d", 15, this, *EmptyArgs.EMPTY) as WindowManager.LayoutParams
        }

        val params = WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.format = PixelFormat.RGBA_8888
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.flags =
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS

        params.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The display cutout mode only exists from API 28 (P); SHORT_EDGES lets content extend
        // into the cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        return params
    }

    /**
     * 设置浮球标记
     */
    fun setFloatBallMark(show: Boolean, floatBallMarkType: FloatBallMarkEnum) {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 8)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch(
                "-5b2e071d", 8, this,
                show, floatBallMarkType
            )
            return
        }

        // Ignored when nothing is attached.
        floatView?.setFloatBallMark(show, floatBallMarkType)
    }

    /**
     * 隐藏浮球
     */
    fun hideFloatView() {
        var arg = runtimeDirector?.isRedirect("-5b2e071d", 6)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 6, this, *EmptyArgs.EMPTY)
            return
        }

        floatView?.hideFloatView()
    }

    /**
     * Shows the localized "gamepad_tips_title" string for 3000 ms with no delay.
     */
    fun showGamepadTip() = showFloatViewTip(app.language.LanguageManager.getString("gamepad_tips_title"), 3000L)

    /**
     * 显示提示
     */
    fun showFloatViewTip(
        tip: String,
        duration: Long,
        delay: Long = 0L,
    ): Unit? {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 3)
        if (arg != null && arg) {
            return runtimeDirector?.invocationDispatch(
                "-5b2e071d", 3, this,
                tip, duration, delay
            ) as Unit?
        }

        // Returns null when no view is attached and Unit otherwise, so callers can tell whether
        // the tip was handed on.
        return floatView?.showFloatViewTip(tip, duration, delay)
    }

    /**
     * 隐藏悬浮球
     */
    fun releaseFloatView() {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 1)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 1, this, *EmptyArgs.EMPTY)
            return
        }

        // Only hides the view through gone; the view stays in the decor view and the manager keeps
        // its references, unlike removeFloatView.
        floatView?.also {
            gone(it)
        } ?: return
    }

    /**
     * 展开浮球
     */
    fun expandFloatView(
        action: Int,
        animationEndBlock: () -> Unit = ShowDefaultAction
    ) {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 4)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch(
                "-5b2e071d", 4, this,
                action, animationEndBlock
            )
            return
        }

        // Expansion is refused while the first value of the view model's pair LiveData is true. A
        // null view model or value counts as not true, so the view is still asked to expand.
        if (viewModel?.getPairBoolLive()?.value?.first == true) {
            return
        }

        // The manager always passes both arguments, so FloatViewBase's own defaults only apply to
        // callers that use the view directly.
        floatView?.expandFloatView(action, animationEndBlock) ?: return
    }

    /**
     * 收起浮球
     */
    fun reduceFloatView(animationEndBlock: () -> Unit = HideDefaultAction) {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 5)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 5, this, animationEndBlock)
            return
        }

        floatView?.reduceFloatView(animationEndBlock) ?: return
    }

    /**
     * 停止动画
     */
    fun stopFloatAnimation() {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 17)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 17, this, *EmptyArgs.EMPTY)
            return
        }

        // Forwarded to releaseResources; the view stays attached.
        floatView?.releaseResources()
    }

    /**
     * 收起悬浮球
     */
    fun collapseFloatView() {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 7)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 7, this, *EmptyArgs.EMPTY)
            return
        }

        floatView?.collapseFloatView() ?: return
    }

    /**
     * 悬浮球展开状态
     */
    fun isFloatViewExpanded(): Boolean {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 16)
        if (arg != null && arg) {
            return runtimeDirector?.invocationDispatch(
                "-5b2e071d", 16, this,
                *EmptyArgs.EMPTY
            ) as Boolean
        }

        // Returns the view's state when attached; otherwise falls through to false.
        floatView?.run {
            return isExpanded()
        }
        return false
    }

    /**
     * 重新展示悬浮球
     */
    fun showFloatView() {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 13)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 13, this, *EmptyArgs.EMPTY)
            return
        }

        floatView?.showFloatView()
    }

    /**
     * 从 visibilityGone 到 visible
     */
    fun bringToFront() {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 2)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 2, this, *EmptyArgs.EMPTY)
            return
        }

        floatView?.also {
            show(it)
        }
    }

    /**
     * 监听返回键
     */
    fun onBackPressed(isAni: Boolean = true): Boolean {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 11)
        if (arg != null && arg) {
            return runtimeDirector?.invocationDispatch(
                "-5b2e071d",
                11,
                this,
                isAni
            ) as Boolean
        }

        // Returning false when no view is attached tells the caller the ball did not handle the
        // back press.
        floatView?.also {
            return it.onBackPressed(isAni)
        }

        return false
    }

    /**
     * 更新刘海区域
     */
    fun updateLiuhaiRect(liuhaiRect: Rect?) {

        var arg = runtimeDirector?.isRedirect("-5b2e071d", 10)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 10, this, liuhaiRect)
            return
        }

        // The update runs POST_DELAY_MS (100 ms) later on the view's handler. The runnable reads
        // the floatView field at run time, so if removeFloatView ran in between, the field is null
        // and nothing is updated.
        floatView?.also {
            it.postDelayed(object : Runnable {
                override fun run() {
                    var arg = runtimeDirector?.isRedirect("dfa6099", 0)
                    if (arg != null && arg) {
                        runtimeDirector?.invocationDispatch("dfa6099", 0, this, *EmptyArgs.EMPTY)
                        return
                    }

                    floatView?.updateLiuhaiRect(liuhaiRect)
                }
            }, POST_DELAY_MS)
        } ?: return
    }

    /**
     * 添加到 Activity 的 DecorView
     */
    fun attachTo(viewModel: PlayCenterViewModel, liuhaiRect: Rect?) {
        var arg = runtimeDirector?.isRedirect("-5b2e071d", 0)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 0, this, viewModel, liuhaiRect)
            return
        }

        // The window manager is fetched before the duplicate check, so it is refreshed even when a
        // view already exists.
        if (windowManager == null) {
            windowManager = viewModel.getActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        // A second attach while a view exists changes nothing else; call removeFloatView first to
        // rebuild.
        if (floatView != null) {
            return
        }

        this.viewModel = viewModel

        // Observed with the activity as lifecycle owner, so the observer is dropped when the
        // activity is destroyed. It acts on whichever view the manager holds when the value
        // changes, not only the one created below.
        viewModel.getCardVisible().observe(viewModel.getActivity(), object : Observer<Boolean> {
            override fun onChanged(visible: Boolean) {
                var arg = runtimeDirector?.isRedirect("-742c4d5", 0)
                if (arg != null && arg) {
                    runtimeDirector?.invocationDispatch("-742c4d5", 0, this, visible)
                    return
                }


                // When the card becomes visible, the view is first set to GONE and then detached,
                // and all manager state is cleared; a false value is ignored.
                if (visible) {
                    floatView?.also {
                        it.visibility = View.GONE
                    }
                    removeFloatView()
                }
            }
        })

        floatView = createFloatView(viewModel, liuhaiRect)

        val window: Window = viewModel.getActivity().window
        val decorView = window.decorView
        // The view is added only when the decor view is a FrameLayout, filling it. floatView is
        // set either way, so later attachTo calls return early until removeFloatView.
        if (decorView is FrameLayout) {
            decorView.addView(floatView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }


    /**
     * 移除悬浮球
     */
    fun removeFloatView() {
        var arg = runtimeDirector?.isRedirect("-5b2e071d", 9)
        if (arg != null && arg) {
            runtimeDirector?.invocationDispatch("-5b2e071d", 9, this, *EmptyArgs.EMPTY)
            return
        }

        // Any exception from removeView is swallowed, so the fields below are reset even if
        // detaching fails.
        try {
            (floatView?.parent as? ViewGroup)?.removeView(floatView)
        } catch (e: Exception) {

        }
        windowManager = null
        floatView = null
        viewModel = null
    }

    /**
     * 处理TouchEvent
     */
    fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        var arg = runtimeDirector?.isRedirect("-5b2e071d", 12)
        if (arg != null && arg) {
            return runtimeDirector?.invocationDispatch("-5b2e071d", 12, this, event) as Boolean
        }

        // Returns false when no view is attached, so the event is reported as unhandled.
        return floatView?.run {
            dispatchTouchEvent(event)
        } ?: false
    }


    /**
     * 浮动球控件基类
     */
    abstract class FloatViewBase(context: Context) :
        RelativeLayout(context) {

        open fun clearViewCache() {

            var arg = runtimeDirector?.isRedirect("827312f", 1)
            if (arg != null && arg) {
                runtimeDirector?.invocationDispatch("827312f", 1, this, *EmptyArgs.EMPTY)
                return
            }

            viewCache?.clear()
        }

        /**
         * Created on first lookup; maps view ids to views found under this layout.
         */
        private var viewCache: HashMap<Int, View?>? = null

        /**
         * On a miss, the view is looked up with findViewById and stored. A null result is stored
         * too, but `?:` treats it as a miss, so an id with no view, say 42, is searched again on
         * every call. Call clearViewCache after children change so stale views are not returned.
         */
        open fun findCachedView(id: Int): View? {
            var arg = runtimeDirector?.isRedirect("827312f", 0)
            if (arg != null && arg) {
                return runtimeDirector?.invocationDispatch("827312f", 0, this, id) as View?
            }

            val pCache = viewCache ?: let {
                HashMap<Int, View?>().also {
                    viewCache = it
                }
            }

            return pCache[id] ?: let {
                val view = findViewById<View?>(id)
                pCache[id] = view
                view
            }
        }

        /**
         * Default callbacks here do nothing unless redirected; the manager overrides them with its
         * own defaults.
         */
        abstract fun expandFloatView(action: Int, animationEndBlock: () -> Unit = ExpandDefaultAction)

        abstract fun reduceFloatView(animationEndBlock: () -> Unit = ReduceDefaultAction)

        abstract fun collapseFloatView()

        abstract fun showFloatView()

        abstract fun hideFloatView()

        abstract fun showFloatViewTip(tip: String, duration: Long, delay: Long = 0L)

        abstract fun setFloatBallMark(show: Boolean, floatBallMarkType: FloatBallMarkEnum)

        abstract fun isExpanded(): Boolean

        /**
         * 释放资源
         */
        abstract fun releaseResources()

        abstract fun updateLiuhaiRect(liuhaiRect: Rect?)

        abstract fun onBackPressed(isAni: Boolean = true): Boolean

        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        /**
         * Does nothing unless its runtimeDirector redirects the call.
         */
        private object ExpandDefaultAction : () -> Unit {


            var runtimeDirector: RuntimeDirector? = null

            override fun invoke() {
                var arg = runtimeDirector?.isRedirect("-216bc7c1", 0)
                if (arg != null && arg) {
                    runtimeDirector?.invocationDispatch("-216bc7c1", 0, this, *EmptyArgs.EMPTY)
                }
            }
        }

        private object ReduceDefaultAction : () -> Unit {


            var runtimeDirector: RuntimeDirector? = null

            override fun invoke() {
                var arg = runtimeDirector?.isRedirect("707c29f3", 0)
                if (arg != null && arg) {
                    runtimeDirector?.invocationDispatch("707c29f3", 0, this, *EmptyArgs.EMPTY)
                }
            }
        }
    }
}
