package app.zennorio.enqueue

import app.dialog.MessageRemarkDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Only dismisses the given remark dialog. No queue dialog is touched here, whatever the class name
 * says.
 */
class DismissQueueDialogAction(
    private val remarkDialog: MessageRemarkDialog
) : () -> Unit {
    companion object {
        // Hotfix hook; when set, calls are redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6a6bf9", 0) == true) {
            runtimeDirector.invocationDispatch("6a6bf9", 0, this, *EmptyArgs.EMPTY)
            return
        }
        remarkDialog.dismiss()
    }

}
