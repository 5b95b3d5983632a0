/*
 * Binds queue details into a floating view holder. The queuing flag and queue info come from
 * QueueManager's live data, with the constructor's info as a fallback.
 */
package app.zennorio.enqueue

import android.content.Context
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.petterp.floatingx.view.FloatingViewHolder

class EnqueueEnterBinder(private val context: Context, private val info: DispatchQueueInfo?) : (FloatingViewHolder) -> Unit {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(holder: FloatingViewHolder) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-7b4a2bb1", 0)) {
            director.invocationDispatch("-7b4a2bb1", 0, this, holder)
            return
        }
        val context = this.context
        // An unset live value counts as not queuing.
        val queuing = QueueManager.queueingLiveData.getValue() ?: false
        val queueInfo = QueueManager.queueInfoData.getValue()
        // Live queue info wins, and the constructor's info is used only while the live value is
        // null.
        QueueFloatingManager.bindQueueInfo(context, holder, queuing, queueInfo ?: info)
    }
}
