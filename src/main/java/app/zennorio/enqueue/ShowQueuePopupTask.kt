package app.zennorio.enqueue

import com.landaren.gamecloud.playcenter.bean.QueuePopUp
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * As a Runnable it can be posted to run later. When it runs, it applies popUp's header to the
 * queue dialog.
 */
class ShowQueuePopupTask(
    private val popUp: QueuePopUp,
    private val queueDialog: QueueDialog,
) : Runnable {
    companion object {
        // Hotfix hook; when set, calls are redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun run() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7bd547d9", 0) == true) {
            runtimeDirector.invocationDispatch("7bd547d9", 0, this, *EmptyArgs.EMPTY)
            return
        }
        queueDialog.applyPopupHeader(popUp)
    }
}
