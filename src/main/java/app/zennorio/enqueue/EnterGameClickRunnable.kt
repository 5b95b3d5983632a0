/*
 * A Runnable that acts on the enter-game view inside the shared helper presenter's view. A visible
 * view gets a programmatic click, and a hidden one triggers a localized queue tip. A missing
 * presenter, presenter view or enter-game view ends the run with no effect.
 */
package app.zennorio.enqueue

import android.view.View
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import sdk.HelperManager
import app.language.LanguageManager

object EnterGameClickRunnable : Runnable {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun run() {
        val runtimeDirector = EnterGameClickRunnable.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-f97603", 0)) {
            runtimeDirector.invocationDispatch("-f97603", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // A null presenter, view or enter-game view returns silently, so nothing is shown or
        // clicked.
        val helperPresenter = HelperManager.getSharedPresenter()
        if (helperPresenter != null) {
            val view = helperPresenter.getView()
            if (view != null) {
                val enterGameView = view.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)
                if (enterGameView != null) {
                    // A visible enter-game view is clicked programmatically, and a hidden one
                    // shows a tip instead.
                    if (enterGameView.getVisibility() == View.VISIBLE) {
                        // performClick runs the view's click listener as if the user tapped it.
                        // Its boolean result is ignored.
                        enterGameView.performClick()
                    } else {
                        // The tip text is looked up by key through LanguageManager.
                        QueueFloatingManager.showTip(LanguageManager.getString("queue_tip_floating"))
                    }
                }
            }
        }
    }
}
