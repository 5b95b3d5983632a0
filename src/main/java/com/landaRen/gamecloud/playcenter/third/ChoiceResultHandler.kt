/*
 * Responds to a dialog event by closing the passed dialog and the host, choosing the exit settings
 * from the timedOut flag fixed at construction.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.dialog.BackInterceptActivity as BackAwareActivity
import app.track.TrackHelper2

internal class ChoiceResultHandler(
    private val timedOut: Boolean,
    private val activity: AppCompatActivity,
    private val netMode: Int
) : Function1<BackAwareActivity, Boolean> {

    override fun invoke(dialog: BackAwareActivity): Boolean {
        // On timeout the exit type is 2, no network mode is set, and a TIME_OUT_CHOICE event is
        // tracked before closing.
        if (timedOut) {
            with(activity as MainActivity) {
                setExitType(2)
            }
            TrackHelper2.trackAction(ActionType.TIME_OUT_CHOICE, TrackOpWithProvider(2), false)
            dialog.dismiss()
            activity.finish()
        } else {
            with(activity as MainActivity) {
                setExitType(4)
                setNetMode(netMode)
            }
            dialog.dismiss()
            activity.finish()
        }
        // Both branches end here, so the result is always true.
        return true
    }

}
