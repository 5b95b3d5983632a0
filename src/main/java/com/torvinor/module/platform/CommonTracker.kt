/*
 * Sends payment trace events through ComboTracker, each tagged with the game's role id and the
 * current account type and id.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker

object CommonTracker {

    open class PaymentEvent(
            type: Int,
            stage: Int) : ComboTraceEvent(1009, "payment", type, stage) {

        companion object {
            const val TYPE_AID_UID_MISMATCH = 1 // 当前AccountID和游戏玩家UID不一致错误
            const val TYPE_LOGIN_STATE_INVALID = 2 // 当前登陆状态失效

            const val STAGE_DIALOG_REVEAL = 1 // 弹窗，提示用户重新登陆
            const val STAGE_CLICK_RELOGIN = 2 // 用户点击重新登陆按钮
        }
    }

    /**
     * Falls back to empty strings for account type and id when accountModule() returns null, while
     * roleId is passed as it is.
     */
    fun tracePayment(event: PaymentEvent) {
        ComboTracker.log(
            event,
            SDKData.instance.gameData.roleId,
            MHYCombo.accountModule()?.getAccountType() ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "")
    }
}
