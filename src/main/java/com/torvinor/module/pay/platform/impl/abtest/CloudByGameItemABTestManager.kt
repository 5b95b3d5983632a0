/*
 * Variant for buying game items that never sends an experiment request: its startABTestRequest
 * fixes the cashier to NATIVE and initializes the platform once.
 */
package com.torvinor.module.pay.platform.impl.abtest

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.ABTestCashierType
import com.torvinor.module.pay.platform.ABTestValue
import com.torvinor.module.pay.platform.ComboEnv
import com.landaren.combo.info.SDKInfo
import com.landaren.sdk.payplatform.enum_.PayFromType

class CloudByGameItemABTestManager : AbstractABTestManager(PayFromType.CLOUD_BUY_GAME_ITEM.value, "cloudByGameItem") {
    /**
     * Once set, later startABTestRequest calls only log and return.
     */
    private var hadFinishABTest = false
    override fun getABTestValue(): ABTestValue {
        return if (SDKInfo.envInfo.env == ComboEnv.SANDBOX.value || SDKInfo.envInfo.env == ComboEnv.DEV.value) {
            ABTestValue.DEV
        } else {
            ABTestValue.PROD
        }
    }

    override fun getABTestSceneID(): String {
        // Never used, because the startABTestRequest override below doesn't call the base version.
        return ""
    }

    override fun startABTestRequest() {
        ComboLog.d("startABTestRequest type: ${PayFromType.CLOUD_BUY_GAME_ITEM.value}")
        if (hadFinishABTest) return
        // NATIVE is not OLD, so didUsePayPlatform returns true and initPayPlatform sets
        // blockH5Cashier to true.
        abTestCashierType = ABTestCashierType.NATIVE.value
        initPayPlatform()
        hadFinishABTest = true
    }
}
