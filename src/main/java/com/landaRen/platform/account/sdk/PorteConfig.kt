package com.landaren.platform.account.sdk

/**
 * 外部配置信息
 */
data class PorteConfig(
    val appId: String,
    val env: PorteEnv,
    val gameBiz: String,
    val appVersion: String,
    val shanyanId: String? = "",
    val taptapId: String? = "",
    val taptapToken: String? = "",
    val deviceId: String? = "",
    val clientType: String? = "",
    val initDeviceFP: Boolean = true,
)
