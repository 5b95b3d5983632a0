/*
 * Binds the floating queue panel in one of two modes. In the first, queueing is enabled, live
 * queue info exists and the enter-game view is missing or not visible, so the work goes to
 * QueueFloatingManager.bindQueueInfo. Otherwise it shows the success title and an enter-game label
 * built from the seconds stored in that view's tag. Both views come from the holder's view cache,
 * with a container search that fills the cache on a miss.
 */
package app.zennorio.enqueue

import android.content.Context
import android.view.View
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.petterp.floatingx.view.FloatingViewHolder
import app.language.LanguageManager

class FloatingEnqueueBinder2(private val context: Context) : (FloatingViewHolder) -> Unit {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(holder: FloatingViewHolder) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-9272d7d", 0)) {
            director.invocationDispatch("-9272d7d", 0, this, holder)
            return
        }
        val queueInfo = QueueManager.queueInfoData.getValue()

        var enterGameView: TextView? = null
        // On a miss, any match is cached even when it is not a TextView, and enterGameView then
        // stays null.
        val cachedEnterGame = holder.views.get(R.id.tvFloatingEnqueueEnterGame)
        if (cachedEnterGame == null) {
            val found = holder.containerView.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)
            if (found != null) {
                holder.views.put(R.id.tvFloatingEnqueueEnterGame, found)
            }
            enterGameView = if (found is TextView) found else null
        } else {
            enterGameView = if (cachedEnterGame is TextView) cachedEnterGame else null
        }

        // Queue info is shown only while the enter-game view is absent or not visible.
        if (QueueManager.isQueueEnabled && queueInfo != null && (enterGameView == null || enterGameView.getVisibility() != View.VISIBLE)) {
            // An unset queuing value counts as false.
            val queuing = QueueManager.queueingLiveData.getValue() ?: false
            QueueFloatingManager.bindQueueInfo(context, holder, queuing, queueInfo)
        } else {
            // This branch runs when queueing is off, queue info is missing or the enter-game view
            // is visible.
            var titleView: TextView? = null
            val cachedTitle = holder.views.get(R.id.tvFloatingEnqueueTitle)
            if (cachedTitle == null) {
                val found = holder.containerView.findViewById<View>(R.id.tvFloatingEnqueueTitle)
                if (found != null) {
                    holder.views.put(R.id.tvFloatingEnqueueTitle, found)
                }
                titleView = if (found is TextView) found else null
            } else {
                titleView = if (cachedTitle is TextView) cachedTitle else null
            }
            if (titleView != null) {
                titleView.setText(LanguageManager.getString("queue_success"))
            }
            if (enterGameView != null) {
                // The tag is set by the countdown classes. If none is set, the concatenation
                // prints null, so the label ends in (nulls).
                val tag = enterGameView.getTag()
                enterGameView.setText("" + LanguageManager.getString("zennorio_enter_game") + "(" + tag + "s)")
            }
        }
    }
}
