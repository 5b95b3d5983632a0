/*
 * Dismisses the PopupWindow passed at construction when it is invoked as a no-argument function,
 * unless the hotfix hook takes the call.
 */
package app.zennorio.enqueue

import android.widget.PopupWindow
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class ClosePopupAction(
    private val window: PopupWindow
) : () -> Unit {
    companion object {
        // Hotfix hook; when set, calls are redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runtimeDirector = m__m
        // A redirect replaces the whole body, and the return keeps the window from also being
        // dismissed here.
        if (runtimeDirector?.isRedirect("-4aea3a51", 0) == true) {
            runtimeDirector.invocationDispatch("-4aea3a51", 0, this, *EmptyArgs.EMPTY)
            return
        }
        window.dismiss()
    }

}
