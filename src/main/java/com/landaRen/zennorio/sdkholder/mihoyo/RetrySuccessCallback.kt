/*
 * Handles a successful dispatch retry: if the activity is neither finishing nor destroyed and the
 * holder has a surface layout, the SDK message goes to the holder's startGame with that layout.
 */
package com.landaren.zennorio.sdkholder.mihoyo

import androidx.appcompat.app.AppCompatActivity

import app.log.SoraLog

/**
 * 游戏调度重试成功回调
 */
class RetrySuccessCallback(
    private val activity: AppCompatActivity,
    private val holder: MihoyoSdkHolder,
    private val errorCode: Int,
) : (String) -> Unit {

    override fun invoke(sdkMsg: String) {
        SoraLog.verbose("dispatchGameWithCloudPassTriggerErrorCode: retryDispatchGame success")
        if(!activity.isFinishing && !activity.isDestroyed){
            // When surfaceLayout is null, startGame is skipped and the callback does nothing.
            holder.surfaceLayout?.run {
                SoraLog.verbose("dispatchGameWithCloudPassTriggerErrorCode: call startGame")
                holder.startGame(this, sdkMsg)
            }
        }
    }
}
