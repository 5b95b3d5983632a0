package com.landaren.gamecloud.playcenter.third

import app.dialog.MessageRemarkDialog
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.support.utils.GsonUtils
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CloseWebViewAction(
    private val dialog: MessageRemarkDialog,
    private val holder: BaseSdkHolder
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("-1c697412", 0) == true) {
            runtimeDirector?.invocationDispatch("-1c697412", 0, this, *EmptyArgs.EMPTY)
            return
        }
        AndroidDataEntity().also {
            it.f = "on_notification_callback"
            it.p =
                GsonUtils.toString(mapOf("event" to "uniwebview", "param" to "uniwebview://close"))
        }.run {
            holder.sendMsgToGame(GsonUtils.toString(this))
        }
        // The dialog is dismissed only after sendMsgToGame returns, so an exception thrown while
        // sending leaves the dialog open.
        dialog.dismiss()
    }
}
