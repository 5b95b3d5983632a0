/*
 * Pins the cloud sub-channel payment scene to the pay platform with no scene ID, choosing DEV or
 * PROD by environment alone.
 */
package com.torvinor.module.pay.platform.impl.abtest

import com.torvinor.module.pay.platform.ABTestValue
import com.torvinor.module.pay.platform.ComboEnv
import com.landaren.combo.info.SDKInfo

/**
 * 云游戏子渠道支付的 A/B 测试场景
 */
internal class CloudSubChannelABTestManager : AbstractABTestManager("pay_for_cloud_sub_channel", "") {
    /**
     * Note：该方法始终返回 true
     */
    override fun didUsePayPlatform(): Boolean = true

    override fun getABTestSceneID(): String = ""

    override fun getABTestValue(): ABTestValue {
        val envValue = SDKInfo.envInfo.env
        // SANDBOX and DEV both count as test; any other env value maps to PROD.
        val isEnvTest = (envValue == ComboEnv.SANDBOX.value || envValue == ComboEnv.DEV.value)
        return if (isEnvTest) ABTestValue.DEV else ABTestValue.PROD
    }
}
