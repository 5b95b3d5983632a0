/*
 * Resolves the game payment A/B scene from the config JSON and the SDK environment: test
 * environments (SANDBOX, DEV) read the test block and return DEV, all others read the prod block
 * and return PROD.
 */
package com.torvinor.module.pay.platform.impl.abtest

import com.torvinor.module.pay.platform.ABTestValue
import com.torvinor.module.pay.platform.ComboEnv
import com.landaren.combo.info.SDKInfo
import com.landaren.sdk.payplatform.enum_.PayFromType
import org.json.JSONObject

internal class GameABTestManager : AbstractABTestManager(PayFromType.GAME.value, "") {

    /**
     * 获取当前 A/B 测试的「支付场景ID」
     *
     * 按当前环境（测试或正式）从 A/B 配置中读取，读取不到时返回空字符串。
     */
    override fun getABTestSceneID(): String {
        // The config may be null; the safe calls below then fall through to the elvis fallback.
        val jsonObj: JSONObject? = getABTestConfigJson()

        val envValue = SDKInfo.envInfo.env
        // Uses the same test check as getABTestValue, so the scene ID and the returned value
        // always follow the same environment.
        return if (envValue == ComboEnv.SANDBOX.value || envValue == ComboEnv.DEV.value) {
            val envObject = jsonObj?.optJSONObject("ab_env_test_value")
            return envObject?.optString("ab_test_cashier_type_scene_id") ?: ""
        } else {
            val envObject = jsonObj?.optJSONObject("ab_env_prod_value")
            return envObject?.optString("ab_test_cashier_type_scene_id") ?: ""
        }
    }

    /**
     * 根据当前环境返回 DEV 或 PROD
     */
    override fun getABTestValue(): ABTestValue {
        val envValue = SDKInfo.envInfo.env
        val isEnvTest = (envValue == ComboEnv.SANDBOX.value || envValue == ComboEnv.DEV.value)
        return if (isEnvTest) ABTestValue.DEV else ABTestValue.PROD
    }

}
