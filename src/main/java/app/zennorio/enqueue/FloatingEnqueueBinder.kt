/*
 * Fills the floating queue window's views for the queue-success state and starts a countdown
 * through QueueFloatingManager. Each view is looked up first in holder.views and, on a miss, found
 * in containerView and cached there, so later binds skip the search. The countdown length comes
 * from a configured number of seconds, which is also stored as the manager's wait and threshold
 * values. The countdown disposable is kept in QueueFloatingManager so that the enter-game click
 * and StopQueueConsumer can cancel it.
 */
package app.zennorio.enqueue

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.language.LanguageManager
import app.util.ForegroundTracker
import utils.gone
import utils.onClick
import utils.show
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.gamecloud.playcenter.bean.DispatchResp

/**
 * 悬浮排队
 */
internal class FloatingEnqueueBinder(
    private val context:Context,
    private val resp:DispatchResp
) : (com.petterp.floatingx.view.FloatingViewHolder) -> Unit {
    override fun invoke(holder: com.petterp.floatingx.view.FloatingViewHolder) {
        // 先查视图缓存，没有再查找并放入缓存
        val clRootFloatingEnqueue = holder.views[R.id.rootEnqueueFloating]
            ?: holder.containerView.findViewById<View>(R.id.rootEnqueueFloating)?.also { holder.views.put(R.id.rootEnqueueFloating, it) }
        // Switches the root background to the success drawable, or does nothing if the root view
        // isn't found.
        clRootFloatingEnqueue?.background = ContextCompat.getDrawable(context, R.drawable.bg_enqueue_floating_success)
        //标题
        val tvFloatingEnqueueTitle = (holder.views[R.id.tvFloatingEnqueueTitle]
            ?: holder.containerView.findViewById<View>(R.id.tvFloatingEnqueueTitle)?.also { holder.views.put(R.id.tvFloatingEnqueueTitle, it) }) as? TextView
        tvFloatingEnqueueTitle?.text = LanguageManager.getString("queue_success")
        //内容
        val tvFloatingEnqueueContent = (holder.views[R.id.tvFloatingEnqueueContent]
            ?: holder.containerView.findViewById<View>(R.id.tvFloatingEnqueueContent)?.also { holder.views.put(R.id.tvFloatingEnqueueContent, it) }) as? TextView
        tvFloatingEnqueueContent?.gone()


        var durationSec = Box.getInt("credit_alert_display_duration", 15)
        // Values outside 5..99 fall back to 15, so 120 or 3 becomes 15, while 30 stays 30.
        if (durationSec !in 5..99) durationSec = 15
        QueueFloatingManager.queueWaitSeconds = durationSec.toLong()
        QueueFloatingManager.thresholdSeconds = durationSec.toLong()


        QueueFloatingManager.countdownDisposable = QueueFloatingManager.startCountdown(QueueFloatingManager.queueWaitSeconds, holder, resp)

        // When binding happens in the background, the time is saved and stopCountdownFromListener
        // runs right after the countdown just started above.
        if (ForegroundTracker.instance.isBackground) {
            QueueFloatingManager.lastBackgroundTime = System.currentTimeMillis()
            QueueFloatingManager.stopCountdownFromListener()
        }


        // The as? cast gives null for a view that isn't a TextView, and then the whole apply block
        // is skipped.
        val tvFloatingEnqueueEnterGame = (holder.views[R.id.tvFloatingEnqueueEnterGame]
            ?: holder.containerView.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)?.also { holder.views.put(R.id.tvFloatingEnqueueEnterGame, it) }) as? TextView
        tvFloatingEnqueueEnterGame?.apply {
            show()
            // Queueing is turned off and the countdown is disposed before the view is dismissed,
            // and enqueueCallback runs last with true, 1 and this binder's resp.
            onClick {
                QueueManager.setQueueEnabled(false)
                QueueFloatingManager.queuing = false
                QueueFloatingManager.countdownDisposable?.takeIf { !it.isDisposed }?.dispose()
                QueueFloatingManager.dismissQueueView(false)
                QueueFloatingManager.enqueueCallback?.invoke(true, 1, resp)
            }
        }
    }

}
