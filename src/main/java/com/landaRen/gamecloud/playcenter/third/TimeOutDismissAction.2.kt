/*
 * A callback for the timeout choice. It dismisses the ChoiceDialog, records the timeout choice
 * event with provider value 1 and then runs the caller's callback.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.track3.trackWithBody
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TimeOutDismissAction(
    private val dialog: ChoiceDialog,
    private val holder: BaseSdkHolder,
    private val title: String,
    private val content: String,
    private val activity: AppCompatActivity,
    private val callback: () -> Unit
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        // A registered redirect replaces all three steps below.
        if (runtimeDirector?.isRedirect("-6ccce930", 0) == true) {
            runtimeDirector?.invocationDispatch("-6ccce930", 0, this, *EmptyArgs.EMPTY)
            return
        }
        dialog.dismiss()
        ActionType.TIME_OUT_CHOICE.trackWithBody(
            TrackOpWithProvider(1)
        )
        // This runs after the dismissal and the tracking, so an exception from the callback undoes
        // neither.
        callback()
    }
}
