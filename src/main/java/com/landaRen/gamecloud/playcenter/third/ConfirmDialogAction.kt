/*
 * Confirm callback for a MessageRemarkDialog that moves MainActivity to a tab and sub-tab, then
 * dismisses the dialog and finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.MessageRemarkDialog

internal class ConfirmDialogAction(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val index: Int,
    private val index2: Int,
) : Function1<MessageRemarkDialog, Boolean> {

    override fun invoke(dialog: MessageRemarkDialog): Boolean = onConfirm(dialog)

    fun onConfirm(confirmDialog: MessageRemarkDialog): Boolean {
        (activity as MainActivity).selectTab(index2)
        (activity as MainActivity).selectSubTab(index)
        confirmDialog.dismiss()
        activity.finish()
        return true
    }

}
