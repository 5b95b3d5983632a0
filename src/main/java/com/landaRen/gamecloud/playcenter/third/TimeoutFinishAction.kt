/*
 * Handles a timed-out choice: sets exit type 2 on the host, dismisses the dialog, tracks a
 * TIME_OUT_CHOICE event with TrackOpWithProvider(2), then finishes the host.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.track.TrackHelper2

internal class TimeoutFinishAction(
    private val dialog: ChoiceDialog,
    private val holder: BaseSdkHolder,
    private val content: String,
    private val extra: String,
    private val activity: AppCompatActivity
) : Function0<Unit> {

    override fun invoke() {
        // The host must be a MainActivity; any other AppCompatActivity makes this cast throw.
        with(activity as MainActivity) {
            setExitType(2)
        }
        dialog.dismiss()
        TrackHelper2.trackAction(ActionType.TIME_OUT_CHOICE, TrackOpWithProvider(2), false)
        activity.finish()
    }
}
