/*
 * Handles a dispatch response. Only a FINISHED result with an sdk message copies provider, region
 * and queue into WalletDataCenter and starts the game on the holder's container; every other
 * response calls onFailure.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import app.log.SoraLog
import io.reactivex.functions.Consumer
import app.config3.WalletDataCenter

class DispatchSuccessConsumer<T>(
    private val activity: AppCompatActivity,
    private val onFailure: () -> Unit,
    private val holder: BaseSdkHolder,
    private val restartOnFailure: Boolean
) : Consumer<BaseBean<DispatchResp>> {
    override fun accept(bean: BaseBean<DispatchResp>) {
        // result_code is compared with the enum constant's name, so it must hold that exact
        // string.
        if (bean.data.result_code == DispatchResultCode.FINISHED.name &&
            bean.data.finish_result?.sdk_msg != null) {
            val connectStr = bean.data.finish_result?.sdk_msg
            if (connectStr == null) {
                onFailure()
                return
            }
            // Missing values become an empty string for provider and queue, but "-" for region.
            WalletDataCenter.cloudProvider = bean.data.finish_result?.cloud_provider ?: ""
            WalletDataCenter.regionId = bean.data.finish_result?.region_id ?: "-"
            WalletDataCenter.queueType = bean.data.finish_result?.queue_type ?: ""
            SoraLog.verbose("retryDispatch: retryDispatch success")
            // WalletDataCenter is written before this check, so a closing activity keeps the new
            // values but never starts the game.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val container = holder.gameContainer
            if (container != null) {
                SoraLog.verbose("retryDispatch: call startGame")
                holder.startGame(container, connectStr)
            }
        } else {
            onFailure()
        }
    }
}
