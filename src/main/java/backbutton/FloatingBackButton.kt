/*
 * Shows a floating button over an activity that opens `backUri` in a new task when clicked. The
 * button dismisses itself after ten seconds without interaction. Touch-down cancels the countdown
 * and touch-up restarts it from the full delay. `FloatViewActivityTracker` holds the current
 * activity, and `attachToActivity` moves the view into another activity's decor view. After
 * `dismiss`, every touch and click handler returns early.
 */
package backbutton

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import app.floatview2.FloatViewActivityTracker
import app.floatview3.FloatButtonView
import app.floatview3.FloatViewEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FloatingBackButton {
    var buttonView: FloatButtonView? = null
    /**
     * Set only by `dismiss` and never reset in this class, so an instance cannot be shown again
     * meaningfully.
     */
    var dismissed = false
    var activityRef: FloatViewActivityTracker? = null
    var timerDisposable: Disposable? = null
    var backUri: Uri? = null
    private val delaySeconds: Long = 10
    internal fun isDismissed(): Boolean {
        return dismissed
    }

    /**
     * The emitted tick value is ignored; reaching here means the delay passed without a touch-down
     * cancelling it.
     */
    internal fun onDelayElapsed(tick: Long ) {
        dismiss()
    }

    fun show(activity: Activity, buttonText: String, backUri: Uri, buttonTextColor: String?, buttonBGColor: String?) {
        this.backUri = backUri
        // The constructor takes the background color before the text color, the reverse of this
        // method's parameter order.
        buttonView = FloatButtonView(activity, buttonText, buttonBGColor, buttonTextColor, object : FloatViewEvent {
            override fun onTouchUp() {
                if (isDismissed()) return
                startTimer()
            }
            override fun onDismiss() {
                if (isDismissed()) return
                dismiss()
            }
            override fun onClick() {
                if (isDismissed()) return
                jumpToOtherApp()
                dismiss()
            }
            override fun onTouchDown() {
                if (isDismissed()) return
                cancelTimer()
            }

        })
        activityRef = FloatViewActivityTracker(this)
        // Starts the countdown right away, so an untouched button disappears after `delaySeconds`.
        startTimer()
    }

    fun jumpToOtherApp() {
        try {
            backUri?.let {
                val intent = Intent(Intent.ACTION_VIEW, it).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Returns from `jumpToOtherApp` without launching anything when no current
                // activity is tracked. Launch failures such as no handler for the URI are caught
                // and logged below.
                val activity = getActivityRef()?.currentActivity?.get() ?: return
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            Log.w("RennoTro","jumpToOtherApp error:${e}")
        }
    }

    internal fun startTimer() {
        // Disposing the previous timer keeps at most one countdown alive, so every touch-up
        // restarts the full ten seconds.
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        timerDisposable = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onDelayElapsed(it)
                }
    }

    internal fun cancelTimer() {
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    internal fun getActivityRef(): FloatViewActivityTracker? {
        return activityRef
    }

    internal fun attachToActivity(activity: Activity) {
        when {
            buttonView?.parent == null -> {
                "attachNewActivity parent == null:$activity"
                attachToWindow(activity)
            }
            // Already attached to this activity's decor view, so nothing changes.
            buttonView?.parent == activity.window?.decorView -> {
            }
            // 移除旧视图
            buttonView?.parent != activity.window.decorView -> {
                detachFromParent()
                // 新视图
                attachToWindow(activity)
            }
        }
    }

    internal fun dismiss() {
        dismissed = true
        // Clears the tracker and disposes the timer before removing the view, so no later tick or
        // activity change acts on a dismissed button.
        activityRef?.clearCurrentActivity()
        activityRef = null
        timerDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        detachFromParent()
    }

    /**
     * 从老的parent移除自己
     */
    internal fun detachFromParent() {
        try {
            buttonView?.let {
                (it.parent as? FrameLayout)?.removeView(it)
            }
        } catch (e: Exception) {
            Log.e("RennoTro", "detachFromOldParent exception:$e")
        }
    }
    
    internal fun attachToWindow(activity: Activity) {
        try {
            // If the decor view is not a FrameLayout, the safe cast skips `addView` and the button
            // is not shown.
            buttonView?.setActivity(activity)
            (activity.window.decorView as? FrameLayout)?.addView(buttonView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        } catch (e: Exception) {
            Log.e("RennoTro", "doAttach exception:$e")
        }

    }
}
