package app.zennorio.enqueue

import android.widget.ImageView
import app.language.LanguageManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Shows the waiting-position tooltip anchored to the given image view.
 */
class WaitingTooltipAction(
    private val view: ImageView,
    private val dialog: QueueDialog,
) : () -> Unit {
    companion object {
        // Hotfix hook; when set, calls are redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("44f8ff6a", 0) == true) {
            runtimeDirector.invocationDispatch("44f8ff6a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The text is looked up on each tap, not at construction, so it follows the current
        // language.
        dialog.showTipBubbleFor(
            view,
            LanguageManager.getText("queue_dialog_waiting_position_description_tooltip"),
        )
    }
}
