/*
 * Runs when a countdown subscription starts, receiving its Disposable, and seeds the enter-game
 * button with the starting value. It writes the localized enter-game word followed by the tag in
 * seconds, then stores the tag on the view. The view is resolved twice, each time from the
 * holder's cache or, on a miss, from a container search that fills the cache.
 */
package app.zennorio.enqueue

import android.view.View
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.petterp.floatingx.view.FloatingViewHolder
import app.language.LanguageManager

class EnterGameCountdownTagger(
    private val holder: FloatingViewHolder?,
    private val tag: Long,
) : Consumer<Disposable> {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The Disposable is not stored here, so stopping the countdown is up to the subscriber.
     */
    override fun accept(disposable: Disposable) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("3320a981", 0)) {
            director.invocationDispatch("3320a981", 0, this, disposable)
            return
        }
        var tagView: TextView? = null
        holder?.let { vh: FloatingViewHolder ->
            val map = vh.views
            val cached: View? = map.get(R.id.tvFloatingEnqueueEnterGame)

            // On a cache miss, any match from the container search is cached, so the second lookup
            // below skips the search.
            if (cached == null) {
                val found = vh.containerView.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)
                if (found != null) {
                    map.put(R.id.tvFloatingEnqueueEnterGame, found)
                }
                // A match that is not a TextView leaves tagView null, so no text is written.
                tagView = found as? TextView
            } else {
                tagView = cached as? TextView
            }
        }
        tagView?.let { tv: TextView ->
            val word = LanguageManager.getString("zennorio_enter_game")
            // With tag 10, the label reads the enter-game word followed by (10s).
            tv.text = "" + word + "(" + tag + "s)"
        }
        var tagView2: TextView? = null
        holder?.let { vh: FloatingViewHolder ->
            val map = vh.views
            val cached: View? = map.get(R.id.tvFloatingEnqueueEnterGame)

            if (cached == null) {
                val found = vh.containerView.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)
                if (found != null) {
                    map.put(R.id.tvFloatingEnqueueEnterGame, found)
                }
                tagView2 = found as? TextView
            } else {
                tagView2 = cached as? TextView
            }
        }
        // The boxed Long tag is what FloatingEnqueueBinder2 prints when it redraws the label.
        // EnterGameCountdownConsumer overwrites it on every tick.
        tagView2?.let { tv: TextView ->
            val tagVal = tag
            tv.setTag(java.lang.Long.valueOf(tagVal))
        }
    }
}
