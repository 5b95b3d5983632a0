/*
 * Handles one exit choice of the credit-not-enough alert. It sets net mode 2 on the main activity,
 * records the alert event with body value 0 and then finishes the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.track3.trackWithBody
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreditNotEnoughAlertAction(
    private val activity: AppCompatActivity
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The activity passed in must be a MainActivity. Otherwise the cast throws ClassCastException
     * before anything is tracked or finished.
     */
    override fun invoke() {
        if (runtimeDirector?.isRedirect("-61f67406", 0) == true) {
            runtimeDirector?.invocationDispatch("-61f67406", 0, this, *EmptyArgs.EMPTY)
            return
        }
        (activity as MainActivity).setNetMode(2)
        ActionType.CREDIT_NOT_ENOUGH_ALERT.trackWithBody(
            CreditNotEnoughAlert(0)
        )
        activity.finish()
    }
}
