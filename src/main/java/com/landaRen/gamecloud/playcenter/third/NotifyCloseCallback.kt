/*
 * Acts as a dialog close callback. It sends the game an AndroidDataEntity whose f names
 * on_notification_callback and whose p carries JSON for the uniwebview close event, then dismisses
 * the dialog. A redirecting m__m director replaces this body.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog.MessageRemarkDialog
import app.util.GsonUtils2 as JsonUtils
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 通知 uniwebview 已关闭，并关闭弹窗
 */
class NotifyCloseCallback(
    private val dialog: MessageRemarkDialog,
    private val holder: BaseSdkHolder
) : () -> Unit {

    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-1c697412", 0)) {
                runtimeDirector.invocationDispatch("-1c697412", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        val androidDataEntity = AndroidDataEntity().apply {
            this.f = "on_notification_callback"
            this.p = JsonUtils.toJson(
                mapOf(
                    "event" to "uniwebview",
                    "param" to "uniwebview://close"
                )
            )
        }
        // The entity is serialised again as a whole, so p holds JSON text nested inside the outer
        // JSON string.
        holder.sendMsgToGame(JsonUtils.toJson(androidDataEntity))
        dialog.dismiss()
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
