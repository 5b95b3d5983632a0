/*
 * Shows a loading dialog with an animated PNG, styles its background and blur from the customize
 * config when one is present, and runs two RxJava timers once it is visible. startCountdown starts
 * a tip timer. After timeInSeconds it swaps the message text and shows an exit button whose click
 * calls the callback with false. When the Box setting is positive, a second timer calls the same
 * callback with true with no user action. Both timers are kept in fields so that stopCountdown and
 * dismiss can dispose them.
 */
package app.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.landaRen.cloudgames.Nap.R
import app.blur.GarreTixCache
import app.config4.CustomizeConfigStore
import app.lifecycle.disposeOnDestroyByContext
import app.util.FontApplier
import utils.applySchedulers
import utils.dp2px
import app.util.getColorValue
import utils.onClick
import utils.show

import com.landaren.zennorio.commonlib.config.Box

import io.reactivex.Observable

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import io.reactivex.functions.Consumer

class LoadingDialog(val mActivity: Activity) : TimeoutDialog(mActivity) {
    /**
     * Any earlier subscription is disposed before each startCountdown call replaces it.
     */
    var timeoutDisposable: Disposable? = null
    var firstFrameDisposable: Disposable? = null

    /**
     * Cancels whichever timers are still pending and keeps the dialog open, so a pending tip or
     * automatic callback never fires.
     */
    override fun stopCountdown() {
        timeoutDisposable?.apply {
            if (!isDisposed) dispose()
        }
        firstFrameDisposable?.apply {
            if (!isDisposed) dispose()
        }
    }

    override fun closeDialog() {
        dismiss()
    }

    /**
     * Stops both timers before closing, so no timer callback touches views or invokes the callback
     * after the dialog is gone.
     */
    override fun dismiss() {
        timeoutDisposable?.apply {
            if (!isDisposed) dispose()
        }
        firstFrameDisposable?.apply {
            if (!isDisposed) dispose()
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_cloud_game_loading)
        super.onCreate(savedInstanceState)
        val iv = findViewById<ImageView>(R.id.ivLoading)
        val animationSource = com.github.penfeizhou.animation.loader.AssetStreamLoader(context, "animation_game_launch.png")
        val animationDrawable = com.github.penfeizhou.animation.apng.APNGDrawable(animationSource)
        iv.setImageDrawable(animationDrawable)

        // set background color and corner radii from config
        CustomizeConfigStore.instance.getConfig()?.dialog?.background?.let {
            val drawable = GradientDrawable()
            drawable.setColor(Color.parseColor(it.solid))
            // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, and each configured dp radius fills both values of its corner. For
            // example, radius [8, 8, 0, 0] rounds only the top corners. The list needs at least
            // four entries.
            drawable.cornerRadii = floatArrayOf(
                it.radius[0].dp2px().toFloat(), it.radius[0].dp2px().toFloat(),
                it.radius[1].dp2px().toFloat(), it.radius[1].dp2px().toFloat(),
                it.radius[2].dp2px().toFloat(), it.radius[2].dp2px().toFloat(),
                it.radius[3].dp2px().toFloat(), it.radius[3].dp2px().toFloat()
            )
            val root = findViewById<LinearLayout>(R.id.rootLayout)
            root.background = drawable
        }
    }

    override fun onAttachedToWindow() {
        val container = findViewById<View>(android.R.id.content)
        // A null config or a blur flag that is not true leaves the default window background.
        if (CustomizeConfigStore.instance.getConfig()?.dialog?.blur == true) {
            val blurBitmap = GarreTixCache.getLatestBlurredDrawable()
            // Without a cached blurred drawable, neither the blur nor the dim is applied.
            if (blurBitmap != null) {
                window?.decorView?.background = blurBitmap

                // set dim
                container?.setBackgroundColor(mActivity.getColorValue(R.color.black_alpha_20))
            }
        }
        // 应用全局字体
        window?.decorView?.let { FontApplier.instance.applyFont(it) }
    }

    override fun startCountdown(
        timeInSeconds: Long,
        tipWhenTimeout: String,
        actionOnClickTimeout: (Boolean) -> Unit
    ) {
        // Nothing is started unless the dialog is already showing, so call this after show().
        if (mActivity.isFinishing || mActivity.isDestroyed || !isShowing) {
            return
        }
        timeoutDisposable?.apply {
            if (!isDisposed) dispose()
        }
        // The default of 0 disables the automatic callback. A value of 30 calls the callback with
        // true 30 seconds after this call.
        val waitingFirstFrameLoadingTimeoutInterval =
            Box.getInt("game_waiting_first_frame_loading_timeout_interval", 0)
        if (waitingFirstFrameLoadingTimeoutInterval > 0) {
            // 等待首帧超时后直接回调
            firstFrameDisposable?.apply {
                if (!isDisposed) dispose()
            }
            firstFrameDisposable =
                Observable.timer(waitingFirstFrameLoadingTimeoutInterval.toLong(), TimeUnit.SECONDS)
                    .applySchedulers()
                    .subscribe(
                        TimeoutCallbackConsumer<Long>(actionOnClickTimeout),
                        IgnoreTimeoutErrorConsumer.instance
                    )
            firstFrameDisposable?.disposeOnDestroyByContext(context)
        }

        // 超时后显示提示文案和退出按钮
        timeoutDisposable = Observable.timer(timeInSeconds, TimeUnit.SECONDS)
            .applySchedulers()
            .subscribe(Consumer<Long> {
                // The views are looked up when the timer fires. The click passes false, which
                // tells a user exit apart from the automatic true.
                findViewById<TextView>(R.id.tvLoadingMsg).text = tipWhenTimeout
                findViewById<TextView>(R.id.tvExitGame).show()
                findViewById<TextView>(R.id.tvExitGame).onClick {
                    actionOnClickTimeout.invoke(false)
                }
            },
                IgnoreTimerErrorConsumer.instance)
        timeoutDisposable?.disposeOnDestroyByContext(context)
    }

    /**
     * Ignores the tick value and always reports true.
     */
    class TimeoutCallbackConsumer<T>(val callback: (Boolean) -> Unit) : Consumer<Long> {
        override fun accept(t: Long?) {
            callback.invoke(true)
        }
    }

    /**
     * A shared instance that swallows any error from the first-frame timer, so RxJava does not
     * raise it as an unhandled error.
     */
    class IgnoreTimeoutErrorConsumer<T> : Consumer<Throwable> {
        companion object {
            val instance = IgnoreTimeoutErrorConsumer<Throwable>()
        }

        override fun accept(t: Throwable?) {
            // do nothing
        }
    }

    /**
     * The same error swallowing, used for the tip timer.
     */
    class IgnoreTimerErrorConsumer<T> : Consumer<Throwable> {
        companion object {
            val instance = IgnoreTimerErrorConsumer<Throwable>()
        }

        override fun accept(t: Throwable?) {
            // do nothing
        }
    }
}
