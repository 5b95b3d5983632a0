/*
 * Handles a timed-out choice: sets exit type 2, tracks TIME_OUT_CHOICE with
 * TrackOpWithProvider(1), dismisses the dialog, and finishes the host, first setting result 10
 * when the charge key is off.
 */
package com.landaren.gamecloud.playcenter.third

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.track.TrackHelper2

internal class TimeoutResultAction(
    private val dialog: ChoiceDialog,
    private val holder: BaseSdkHolder,
    private val content: String,
    private val extra: String,
    private val activity: AppCompatActivity
) : Function0<Unit> {

    override fun invoke() {
        with(activity as MainActivity) {
            setExitType(2)
        }
        TrackHelper2.trackAction(ActionType.TIME_OUT_CHOICE, TrackOpWithProvider(1), false)
        dialog.dismiss()
        // Without the charge function, hand result code 10 back to the caller
        if (!CloudConfig.isKeyEnabled(dialog.context, "cg.key_function_charge")) {
            activity.setResult(10, Intent())
        }
        // setResult has to come before finish for the result to reach the caller; when the key is
        // enabled no result is set here.
        activity.finish()
    }
}
