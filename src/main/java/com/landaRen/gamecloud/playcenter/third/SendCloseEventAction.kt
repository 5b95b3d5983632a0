/*
 * Tells the game through the SDK holder that the uniwebview was closed, then dismisses the given
 * dialog.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaRen.support.utils.GsonUtils
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import app.dialog.MessageRemarkDialog

internal class SendCloseEventAction(
    private val confirmDialog: MessageRemarkDialog,
    private val holder: BaseSdkHolder
) : Function0<Unit> {
    override fun invoke() {
        AndroidDataEntity().apply {
            f =  "on_notification_callback"
            // p holds a serialized map, so it ends up as a string nested inside the serialized
            // outer entity.
            p = GsonUtils.toString(mapOf("event" to "uniwebview", "param" to "uniwebview://close"))
        }.also {
            holder.sendMsgToGame(GsonUtils.toString(it))
        }

        confirmDialog.dismiss()
    }
}
