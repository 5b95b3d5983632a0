/*
 * Handles a failed dispatch retry by clearing the holder's pending-launch flag and, for a live
 * activity, dismissing the retry dialog, running the close-game handling with the error code and
 * resetting the account module.
 */
package com.landaren.zennorio.sdkholder.mihoyo

import androidx.appcompat.app.AppCompatActivity

import app.log.SoraLog

/**
 * 重试调度失败回调
 */
class RetryFailureCallback(
    private val activity: AppCompatActivity,
    private val holder: MihoyoSdkHolder,
    private val errorCode: Int,
) : () -> Unit {

    override fun invoke() {
        SoraLog.verbose("dispatchGameWithCloudPassTriggerErrorCode: retryDispatchGame failure")
        // Runs before the liveness check, so the flag is cleared even when the activity is
        // finishing or destroyed.
        holder.isLaunchPending = false
        if(!activity.isFinishing && !activity.isDestroyed){
            holder.retryLoadingDialog?.dismiss()
            holder.dialogCloseGameClick(errorCode)
            holder.resetAccountModule()
        }
    }
}
