/*
 * Shows a reconnect dialog that cannot be cancelled, counts down once per second on the main
 * handler and dismisses itself when the count runs out. startCountdown sets the title, resets the
 * counter and replaces any pending tick, so calling it again restarts the countdown.
 * onDetachedFromWindow removes the pending tick so that no callback runs after the view is gone.
 */
package app.dialog3

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.landaRen.cloudgames.Nap.R
import com.landaRen.support.anim.LoadingAnimation as ProgressAnimation
import app.dialog.BaseActivity2
import app.language.LanguageManager
import app.log.SoraLog
import app.util.getMainHandler
import kotlinx.android.synthetic.main.dialog_auto_reconnect.*

class AutoReconnectDialog(activity: AppCompatActivity, private val mReconnectTimes: Int): BaseActivity2(activity) {

    private val mContext = activity
    private var counter = 0
    private var task: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auto_reconnect)
        setCancelable(false)
        // Starts with attempt 1 and a 20-second countdown right after the layout is set, because
        // startCountdown reads the inflated views.
        startCountdown(1, 20)
    }

    override fun onDetachedFromWindow() {
        task?.let { getMainHandler().removeCallbacks(it) }
        super.onDetachedFromWindow()
    }

    fun startCountdown(index: Int, timeOut:Int) {
        reconnectProgress.startAnimation(ProgressAnimation(mContext, 3000))
        // A negative index selects the generic notice. Any other index is shown as attempt index
        // out of mReconnectTimes.
        if (index < 0) {
            titleTv.text = LanguageManager.getString("play_center_reconnect_notice")
        } else {
            titleTv.text = LanguageManager.getFormattedString("play_center_auto_reconnect", index, mReconnectTimes)
        }
        counter = 0
        // Removing the previous runnable before replacing it keeps two tick chains from running at
        // the same time.
        task?.let { getMainHandler().removeCallbacks(it) }

        task = object : Runnable {
            override fun run() {
                // With timeOut 20 the text goes 20s, 19s and so on down to 1s over twenty ticks,
                // and the twenty-first tick dismisses the dialog. With timeOut 0 the first tick
                // dismisses it.
                if (counter < timeOut) {
                    try {
                        countDownTimer.text = "${timeOut - counter}s"
                    } catch (e: Exception) {
                        SoraLog.verbose("setText FATA ", e)
                    }
                    counter++
                    getMainHandler().postDelayed(this, 1000)
                } else {
                    dismiss()
                }
            }
        }
        // The first tick is posted with no delay, so the countdown text appears at once.
        getMainHandler().post(task!!)
    }
}
