/*
 * Runs the supplied callback when a notice's acknowledge button fires. For external-link buttons
 * only, it then opens the button's link in a viewing activity.
 */
package com.landaren.zennorio.main.page

import android.content.Intent
import android.net.Uri
import app.dialog.MessageRemarkDialog
import app.log.SoraLog
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.zennorio.interfaces.NotifyMessageButton
import java.net.URLDecoder

class ExternalLinkOpener(
    val dialog: MessageRemarkDialog,
    val callback: () -> Unit,
    val message: NotifyMessage,
    val page: MainGameHomePage,
    val list: List<NotifyMessage>,
    val fallback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback()
        // The callback runs first for every action type, and all other actions stop here.
        if (message.ack_button.action != NotifyMessageButton.Action.EXTERNAL_LINK.name) {
            return
        }

        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(Uri.decode(message.ack_button.link))
        }
        // If no activity can start, for example because nothing handles the decoded URI, the
        // failure is only logged.
        try {
            dialog.context.startActivity(intent)
        } catch (e: Exception) {
            SoraLog.verbose("can't open this url " + message.ack_button.link)
        }
    }
}
