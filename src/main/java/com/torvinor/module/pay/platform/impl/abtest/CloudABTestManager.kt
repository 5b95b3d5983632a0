/*
 * Cloud-payment variant. It uses the DEV experiment values in sandbox or dev environments and PROD
 * otherwise, and it reads its cashier scene id from the bundled config.
 */
package com.torvinor.module.pay.platform.impl.abtest

import com.torvinor.module.pay.platform.ABTestValue
import com.torvinor.module.pay.platform.ComboEnv
import com.landaren.combo.info.SDKInfo
import com.landaren.sdk.payplatform.enum_.PayFromType

class CloudABTestManager : AbstractABTestManager(PayFromType.CLOUD.value, "cloud") {

    override fun getABTestValue(): ABTestValue {
        return if (SDKInfo.envInfo.env == ComboEnv.SANDBOX.value || SDKInfo.envInfo.env == ComboEnv.DEV.value) {
            ABTestValue.DEV
        } else {
            ABTestValue.PROD
        }
    }

    override fun getABTestSceneID(): String {
        val testConfig = getABTestConfigJson()
        if (SDKInfo.envInfo.env == ComboEnv.SANDBOX.value || SDKInfo.envInfo.env == ComboEnv.DEV.value) {
            // A missing object or key yields "", which makes the base request fall back to the
            // native cashier.
            return testConfig?.optJSONObject("ab_env_test_value")?.optString("ab_test_cloud_cashier_type_scene_id") ?: ""
        } else {
            return testConfig?.optJSONObject("ab_env_prod_value")?.optString("ab_test_cloud_cashier_type_scene_id") ?: ""
        }
    }
}
