/*
 * No-argument version of ConfirmDialogAction's steps: selects tab index2 then sub-tab index on
 * MainActivity, dismisses the stored dialog and finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.MessageRemarkDialog

internal class ShowTabAndFinishAction(
    private val confirmDialog: MessageRemarkDialog,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val index: Int,
    private val index2: Int,
) : Function0<Unit> {
    override fun invoke() {
        (activity as MainActivity).selectTab(index2)
        (activity as MainActivity).selectSubTab(index)
        confirmDialog.dismiss()
        activity.finish()
    }
}
