/*
 * Timeout choice handler: it sets net mode 2 on the MainActivity, dismisses the choice dialog,
 * tracks a TIME_OUT_CHOICE event with provider op 2, then finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.track.TrackHelper2.track as trackWithProvider

class TimeoutDismissAction(
    private val dialog: ChoiceDialog,
    private val holder: BaseSdkHolder,
    private val text: String,
    private val subText: String,
    private val activity: AppCompatActivity,
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        (activity as MainActivity).setNetMode(2)
        dialog.dismiss()
        trackWithProvider(ActionType.TIME_OUT_CHOICE, TrackOpWithProvider(2))
        activity.finish()
    }
}
