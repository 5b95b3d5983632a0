/*
 * Shows a dialog that cannot be cancelled. Its content text counts down once a second from
 * countDownTime, and at zero the dialog dismisses itself and runs onTimeEnd. The button instead
 * stops the timer, dismisses and runs onBtnClick. startCountDown, onPause and onResume share
 * subscription and remainingSeconds: a pause records the clock time and stops ticking, and a
 * resume subtracts the whole seconds elapsed and then restarts or finishes. Logout and maintenance
 * events close a showing dialog without running either callback.
 */
package com.landaren.zennorio.commonlib.view.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.dialog.AppDialog
import event.LogOutEvent
import event.MaintenanceEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroyByContext
import com.landaRen.cloudgames.Nap.R
import app.util.EventBus as RxBus
import utils.applySchedulers

/**
 * 带有倒计时的信息类型弹窗，默认5秒
 * 当触发onPause方法，记录时间，onResume重新启动处理
 */
class ContentCountDownMessageDialog(
    private val activity: Activity,
    private val countDownTime: Int = 5,
    private val titleKey: String = "",
    private val contentKey: String = "",
    private val btnKey: String = "",
    private val onBtnClick: () -> Unit,
    private val onTimeEnd: () -> Unit
) : AppDialog(activity), LifecycleObserver {

    /**
     * The running countdown, or null when none runs, so disposeSubscription can be called any
     * number of times.
     */
    private var subscription: Disposable? = null
    /**
     * Clock time in millis of the last pause; zero means no pause yet, and onResume then does
     * nothing.
     */
    private var pauseTime: Long = 0
    /**
     * Seconds still to count. Each tick lowers it, so onResume knows what was left when paused.
     */
    private var remainingSeconds: Long = countDownTime.toLong()

    /**
     * Shows times at once. The interval then emits 0 to times-1 and each tick shows times-1-it;
     * e.g. times 5 shows 5,4,3,2,1,0 over five seconds and then completes. With times 0 it
     * completes at once and the dialog closes straight away.
     */
    fun startCountDown(times: Long): Disposable {
        showCountText(times)
        remainingSeconds = times

        return Observable.interval(1, TimeUnit.SECONDS)
            .take(times).applySchedulers()
            .doOnComplete {
                disposeSubscription()
                dismiss()
                onTimeEnd()
            }.subscribe {
                // Stays equal to the number on screen, so it reaches 0 when the countdown
                // completes.
                remainingSeconds--
                showCountText(times - 1 - it)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_count_down_message)
        // Touches outside the dialog and the back key cannot close it, so it closes only through
        // the timer, the button or the events below.
        setCanceledOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        setCancelable(false)

        // Only an AppCompatActivity is used for lifecycle events; with any other host the
        // countdown keeps running through pauses.
        if (activity is AppCompatActivity) {
            activity.lifecycle.addObserver(this)
        }
        titleText = LanguageManager.getString(titleKey)
        val tipTv = findViewById<TextView>(R.id.tvDes)
        tipTv.text = LanguageManager.getStringWithArgs(contentKey, arrayOf<Any>(remainingSeconds))

        subscription = startCountDown(remainingSeconds)
        confirmText = LanguageManager.getString(btnKey)
        // Disposing before dismiss stops the timer, so onTimeEnd cannot also run after onBtnClick.
        confirmAction = {
            disposeSubscription()
            dismiss()
            onBtnClick()
        }
        // 容错
        RxBus.observeAll<LogOutEvent>().subscribe {
            try {
                // Acts only while shown, swallows any exception from dismissing, and runs neither
                // callback.
                if (isShowing) {
                    disposeSubscription()
                    dismiss()
                }
            } catch (ex: Exception) {
            }
        }.disposeOnDestroyByContext(context)

        RxBus.observeAll<MaintenanceEvent>().subscribe {
            try {
                if (isShowing) {
                    disposeSubscription()
                    dismiss()
                }
            } catch (ex: Exception) {
            }
        }.disposeOnDestroyByContext(context)
    }

    /**
     * Stops the timer whenever the dialog leaves the window, whatever closed it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposeSubscription()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseTime = System.currentTimeMillis();
        disposeSubscription()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (pauseTime == 0L) return
        // Elapsed time is cut to whole seconds; e.g. 3 seconds left and a 1.8 s pause give 3 - 1 =
        // 2, so counting restarts from 2.
        val remainingMillis = remainingSeconds - (System.currentTimeMillis() - pauseTime) / 1000
        // If the time ran out during the pause, finish the same way a completed countdown does.
        if (remainingMillis <= 0) {
            dismiss()
            onTimeEnd()
        } else {
            subscription = startCountDown(remainingMillis)
        }
    }

    /**
     * Removing the observer here stops a dialog that is no longer visible from restarting its
     * timer on later resumes.
     */
    override fun onStop() {
        if (activity is AppCompatActivity) {
            activity.lifecycle.removeObserver(this)
        }
        super.onStop()
    }

    /**
     * Rewrites the content string with count as its format argument.
     */
    fun showCountText(count: Long) {
        val tipTv = findViewById<TextView>(R.id.tvDes)
        tipTv.text = LanguageManager.getStringWithArgs(contentKey, arrayOf<Any>(count))
    }

    fun disposeSubscription() {
        subscription?.dispose()
        subscription = null
    }
}
