/*
 * Shows a waiting screen after a real-person check. It counts down 30 seconds on the main thread,
 * while one second after opening a Timer thread asks RealPeopleService to confirm the ticket once.
 * A successful confirm stops the countdown and finishes with RESULT_OK, and an error stops it and
 * finishes with no result set. If neither arrives in time, the countdown finishes with
 * RESULT_FAILED. navigate starts the screen for a result under REQUEST_CODE.
 */
package com.landaRen.sdk.platform.module.shiren

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Timer
import java.util.TimerTask
import com.landaren.hotfix.runtime.patch.EmptyArgs

class WaitResultActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseActivity(sdkActivity, intent) {
    companion object {
        var runtimeDirector: RuntimeDirector? = null

        /**
         * RESULT_OK and RESULT_FAILED are the codes this screen sets, distinct from
         * Activity.RESULT_OK (-1).
         */
        const val REQUEST_CODE = 677
        const val RESULT_OK = 100
        const val RESULT_FAILED = 101

        fun navigate(context: Activity, ticket: String, action: String) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0, this, arrayOf<Any>(
                        context, ticket, action
                    )
                )
                return
            }
            val intent = Intent(context, SdkActivity::class.java)
            // SdkActivity builds this class from the "model" name; ticket and action travel as
            // extras and are read back in init.
            intent.putExtra("model", "com.landaRen.sdk.platform.module.shiren.WaitResultActivity")
            intent.putExtra("ticket", ticket)
            intent.putExtra("action", action)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * This is assigned in init; the countdown callback refers to it, which works because the
     * callback only runs after the assignment.
     */
    lateinit var mTimeHandler: Handler

    init {
        // A missing ticket becomes ""; a missing action stays null and RealPeopleService later
        // sends it as "bind_realperson".
        val ticket = intent.extras?.getString("ticket") ?: ""
        val action = intent.extras?.getString("action")
        var time = 30
        val layout = WaitResultLayout(sdkActivity)
        sdkActivity.setContentView(layout)


        // 每秒刷新倒计时，结束时以失败结果关闭
        mTimeHandler = Handler(Looper.getMainLooper()) { msg ->
            if (time > 0) {
                time -= 1
                layout.refreshTime(time + 1)
                mTimeHandler.sendMessageDelayed(Message.obtain(), 1000)
            } else {
                mSdkActivity.setResult(RESULT_FAILED)
                mSdkActivity.finish()
            }
            false
        }
        mTimeHandler.sendMessage(Message.obtain())

        val task: TimerTask = object : TimerTask() {
            override fun run() {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(
                        0
                    )
                ) {
                    runtimeDirector.invocationDispatch(
                        0, this, EmptyArgs.EMPTY
                    )
                    return
                }
                confirmRealPerson(ticket, action)
            }
        }
        // This is one attempt only, on the Timer's background thread, one second after start;
        // nothing in this screen retries it.
        Timer().schedule(task, 1000)
    }

    private fun confirmRealPerson(ticket: String, actionType: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0, this, arrayOf<Any?>(ticket, actionType)
            )
            return
        }
        RealPeopleService.confirmRealPerson(
            ticket, actionType
        ).subscribe(object : SimpleSubscriber<Any?>() {
            override fun call(t: Any?) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(
                        0, this, arrayOf<Any?>(t)
                    )
                    return
                }
                MDKInternalTracker.traceRealPeople(6)
                // Dropping the pending countdown messages keeps the failure branch from later
                // overwriting RESULT_OK or finishing a second time.
                mTimeHandler.removeCallbacksAndMessages(null)
                mSdkActivity.setResult(RESULT_OK)
                mSdkActivity.finish()
            }

            override fun showToast(msg: String?) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(
                        1
                    )
                ) {
                    runtimeDirector.invocationDispatch(
                        1, this, arrayOf<Any?>(msg)
                    )
                    return
                }
                ToastUtils.show(msg)
            }

            override fun onError(e: Throwable?) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(
                        2
                    )
                ) {
                    runtimeDirector.invocationDispatch(
                        2, this, arrayOf<Any?>(e)
                    )
                    return
                }
                super.onError(e)
                ComboLog.i("confirm realperson err: ${e?.message}")
                MDKInternalTracker.traceRealPeople(7)
                // The countdown is cancelled and the screen finishes without setResult, so this
                // path gives the caller neither RESULT_OK nor RESULT_FAILED.
                mTimeHandler.removeCallbacksAndMessages(null)
                mSdkActivity.finish()
            }
        })
    }

    /**
     * Answers true unless the director takes the call, whatever state the wait screen is in.
     */
    override fun interceptBackPressed(): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                1
            )
        ) {
            runtimeDirector.invocationDispatch(
                1, this, EmptyArgs.EMPTY
            ) as Boolean
        } else true
    }
}
