/*
 * Wraps another callback so that each call first records a credit-not-enough alert event with body
 * value 2 and then runs the wrapped callback.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.track3.trackWithBody
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreditAlertCallback(
    private val callback: () -> Unit
) : () -> Unit {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("6a650f0a", 0) == true) {
            runtimeDirector?.invocationDispatch("6a650f0a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        ActionType.CREDIT_NOT_ENOUGH_ALERT.trackWithBody(
            CreditNotEnoughAlert(2)
        )
        // This runs after tracking, so the event is recorded even if the callback throws.
        callback()
    }
}
