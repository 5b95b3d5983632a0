/*
 * Failure path for a retried dispatch: it clears the holder's retrying flag and, while the
 * activity is live, dismisses loading, finishes it and may post EmptyService.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.service3.EmptyService
import app.log.SoraLog
import app.util.EventBus

class RetryDispatchFailureAction(
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
    private val postEmptyService: Boolean
) : () -> Unit {
    override fun invoke() {
        SoraLog.verbose("retryDispatch: retryDispatch failure")
        // The flag is cleared before the liveness check, so it resets even when the activity is
        // already closing.
        holder.retrying = false
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        holder.loadingDialog?.dismiss()
        activity.finish()
        if (postEmptyService) {
            EventBus.post(EmptyService())
        }
    }
}
