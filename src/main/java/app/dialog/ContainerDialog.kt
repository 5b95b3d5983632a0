/*
 * Provides a dialog base class that is also its own lifecycle owner. Key and generic motion events
 * go to WindowFocusManager before normal dispatch, and the dialog can show a blurred copy of the
 * host activity behind its content. The lifecycle registry moves to CREATED in onCreate, STARTED
 * in onStart, back in onStop, and DESTROYED after dismiss. Event bus subscriptions made through
 * subscribeEvent are kept and disposed on dismiss. When blur applies, onAttachedToWindow either
 * reuses a cached drawable from GarreTixCache or runs BlurBuilder and fades the result in, while
 * every setContentView overload makes the window transparent and full-size.
 */
package app.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.blur.BlurBuilder
import app.blur.BlurTask
import app.blur.GarreTixCache
import app.config3.WindowFocusManager
import app.config4.CustomizeConfigStore
import com.landaren.zennorio.commonlib.config.BaseActivity
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.util.EventBus
import app.util.StatusBarUtil
import app.util.getColorValue
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

open class ContainerDialog constructor(
    private val activity: Activity,
    var dialogNeedBlur: Boolean = false,
    var ignoreBlurConfig: Boolean = false,
) : AppCompatDialog(activity, if (activity is AppCompatActivity) 0 else R.style.Theme_AppCompat_Light_Dialog),
    LifecycleOwner {
    /**
     * Returned by getLifecycle. Every state change comes from the overridden callbacks below, not
     * from the platform dialog.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this);
    /**
     * Filled only by subscribeEvent; dismiss disposes and empties it.
     */
    private val disposables = mutableListOf<Disposable>()

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED;
    }

    /**
     * The handler runs only while the dialog is showing. Events that arrive while it is hidden are
     * dropped, not queued, and any exception the handler throws is swallowed. The subscription
     * lasts until the next dismiss.
     */
    fun <T> subscribeEvent(
        eventType: Class<T>,
        subscribe: (t: T) -> Unit
    ) {
        val observeBoolean: Disposable = EventBus.observe(eventType)
            .subscribe(object : Consumer<T> {
                @Throws(Exception::class)
                override fun accept(boolean: T) {
                    try {
                        if (this@ContainerDialog.isShowing) {
                            subscribe(boolean)
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        // Kept so that dismiss can dispose it; without this the bus subscription would outlive the
        // dialog.
        disposables.add(observeBoolean)
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        // 事件先交给 WindowFocusManager 处理
        if (WindowFocusManager.dispatchGenericMotion(ev)) {
            return true
        }

        return super.dispatchGenericMotionEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 事件先交给 WindowFocusManager 处理
        if (WindowFocusManager.dispatchKey(event)) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    // Views are looked up as in Java (a platform type): AppCompatDialog's @Nullable is not forced on callers.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id) as T

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry;
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val finalContentView = findViewById<View>(android.R.id.content)
        val activityName = (activity as? BaseActivity)?.activityName ?: ""
        SoraLog.verbose("ContainerDialog onAttachedToWindow: ${activityName}")
        // If ignoreBlurConfig is true, the config is skipped entirely. A missing config or dialog
        // section counts as no blur.
        val isDialogBlur = if (!ignoreBlurConfig) CustomizeConfigStore.config?.dialog?.blur ?: false else false
        // dialogNeedBlur forces blur even when ignoreBlurConfig is set. A host that is not a
        // BaseActivity yields "", so it is never excluded by the name check.
        if ((isDialogBlur || dialogNeedBlur) && activityName != "MainActivity") {
            // 优先使用缓存的模糊背景
            val target = GarreTixCache.getDrawable(activity)
            // A cached drawable is applied at once, with no fade. The return skips a fresh blur of
            // the activity.
            if (target != null) {
                window?.decorView?.background = target
                finalContentView?.setBackgroundColor(
                    activity.getColorValue(R.color.black_alpha_20)
                )
                GarreTixCache.setLatestBlurredDrawable(target)
                return
            }
            // The blur source is the activity's decor view, which is what the transparent dialog
            // window sits over.
            BlurBuilder.create(activity)
                .downSampling(4)
                .radius(16)
                .color(Color.parseColor("#1A000000"))
                .target(activity.window.decorView)
                .start(object : BlurTask.BlurCallback {
                    override fun onBlurred(bridge: Bitmap?) {
                        // On a null bitmap, the window keeps the transparent background set by
                        // setContentView and the content gets no tint.
                        if (bridge == null) return
                        val drawable = BitmapDrawable(activity.resources, bridge)
                        // Cached so that the next blurred dialog on this activity takes the faster
                        // branch above.
                        GarreTixCache.putDrawable(activity, drawable)
                        // 实现透明度动画
                        val animator = ValueAnimator.ofInt(0, 255)
                        animator.duration = 200

                        // The drawable is reassigned to the decor view on every frame, along with
                        // its new alpha.
                        animator.addUpdateListener { valueAnimator ->
                            // 获取动画的当前值（即透明度值）
                            val alpha = valueAnimator.animatedValue as Int
                            // 设置 Drawable 的透明度
                            drawable.alpha = alpha
                            // 更新 Dialog 的背景
                            window?.decorView?.background = drawable
                        }

                        animator.start()
                        // The tint is applied right away, while the fade is still running.
                        finalContentView?.setBackgroundColor(
                            activity.getColorValue(R.color.black_alpha_20)
                        )
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ON_CREATE is recorded only after the platform onCreate has finished.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        window?.let {
            StatusBarUtil.setFullscreen(it)
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * A transparent window background lets the blurred decor background or the activity show
     * through. MATCH_PARENT makes the dialog cover the whole screen instead of wrapping its
     * content.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun dismiss() {
        // Already-disposed entries are skipped; the list is then cleared, so a later
        // subscribeEvent starts fresh.
        val disposeUncompatibleObservers = disposables.filter { !it.isDisposed }
        disposeUncompatibleObservers.forEach { it.dispose() }
        disposables.clear()

        // Subscriptions are cut before the window goes away, and DESTROYED is recorded only after
        // super.dismiss returns.
        super.dismiss()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes are forwarded, and full screen is applied again on each one, not only in
        // onCreate.
        WindowFocusManager.dispatchWindowFocus(hasFocus, window?.decorView)
        window?.run {
            StatusBarUtil.setFullscreen(this)
        }
    }
}
