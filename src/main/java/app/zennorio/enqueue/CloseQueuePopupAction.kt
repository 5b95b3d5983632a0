package app.zennorio.enqueue

import android.widget.PopupWindow
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Behaves like ClosePopupAction but has its own hotfix key, so each can be patched separately.
 */
class CloseQueuePopupAction(
    private val window: PopupWindow
) : () -> Unit {
    companion object {
        // Hotfix hook; when set, calls are redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7c0b327d", 0) == true) {
            runtimeDirector.invocationDispatch("7c0b327d", 0, this, *EmptyArgs.EMPTY)
            return
        }
        window.dismiss()
    }

}
