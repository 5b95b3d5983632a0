/*
 * Handles each countdown tick for the enter-game button. Each tick lowers QueueFloatingManager's
 * shared wait seconds by one, rewrites the button label with the remaining seconds and stores that
 * number as the view's tag. The view is read from the holder's view cache first. On a miss the
 * container is searched and the cache is filled.
 */
package app.zennorio.enqueue

import android.view.View
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import io.reactivex.functions.Consumer
import com.petterp.floatingx.view.FloatingViewHolder
import app.language.LanguageManager

class EnterGameCountdownConsumer(
    private val holder: FloatingViewHolder?,
    private val seconds: Long,
) : Consumer<Long> {

    companion object {
        @JvmField
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = null
    }

    override fun accept(countdown: Long) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("3320a984", 0)) {
            director.invocationDispatch("3320a984", 0, this, countdown)
            return
        }

        // The shared counter falls by one on every call, whatever countdown value arrives.
        val newSeconds = QueueFloatingManager.queueWaitSeconds - 1
        QueueFloatingManager.queueWaitSeconds = newSeconds

        holder?.let { vh ->
            val views = vh.views
            // On a cache miss the container is searched, and any match is cached even if it turns
            // out not to be a TextView.
            var tv = (views[R.id.tvFloatingEnqueueEnterGame] ?: run {
                val found = vh.containerView.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)
                if (found != null) views[R.id.tvFloatingEnqueueEnterGame] = found
                found
            }) as? TextView

            if (tv != null) {
                val prefix = LanguageManager.getString("zennorio_enter_game")
                // remaining = seconds - countdown - 1. For example, with seconds 10, tick 0 shows
                // 9s and tick 9 shows 0s.
                val remaining = (seconds - countdown - 1L)
                tv.text = prefix + "(" + remaining + "s)"
            }
        }

        // This second lookup finds the view cached by the first one. It stores the same remaining
        // value as the tag, which FloatingEnqueueBinder2 reads back when it redraws the label.
        holder?.let { vh ->
            val views = vh.views
            var tv = (views[R.id.tvFloatingEnqueueEnterGame] ?: run {
                val found = vh.containerView.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)
                if (found != null) views[R.id.tvFloatingEnqueueEnterGame] = found
                found
            }) as? TextView

            tv?.setTag(seconds - countdown - 1L)
        }
    }
}
