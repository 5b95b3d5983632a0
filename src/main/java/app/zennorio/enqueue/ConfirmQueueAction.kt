package app.zennorio.enqueue

import app.dialog.MessageRemarkDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class ConfirmQueueAction(
    private val remarkDialog: MessageRemarkDialog,
    private val queueDialog: QueueDialog,
    private val dispatchTime: Long,
    private val onComplete: () -> Unit
) : () -> Unit {
    companion object {
        // Hotfix hook; when set, calls are redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("4bb313ef", 0) == true) {
            runtimeDirector.invocationDispatch("4bb313ef", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // Uses the dialog's initial info when the live queue info has no value yet. onComplete
        // goes to leaveQueue as its dismiss callback and is not called here.
        QueueManager.leaveQueue(
            info = QueueManager.getQueueInfoData().value ?: queueDialog.getInitialInfo(),
            dispatchTime = dispatchTime,
            messageRemarkDialog = remarkDialog,
            canceledByUser = true,
            transNo = queueDialog.getTransNo(),
            onDialogDismiss = onComplete
        )
        // The queue dialog closes right after the leave request starts.
        queueDialog.dismiss()
    }

}
