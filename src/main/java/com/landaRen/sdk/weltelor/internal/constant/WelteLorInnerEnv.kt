package com.landaren.sdk.weltelor.internal.constant

/**
 * weltelor env
 *
 */
enum class WelteLorInnerEnv(val envValue: Int, val envHost: String) {
    /**
     * 正式环境
     *
     * 环境值：0
     */
    PROD(0, "https://prod.example"),

    /**
     * 沙箱环境
     *
     * 环境值：1
     */
    SANDBOX(1, "https://staging.example"),

    /**
     * 开发测试环境
     *
     * 环境值：2
     */
    DEV(2, "https://develop.example"),

    /**
     * 海外正式环境
     *
     * 环境值：3
     */
    PROD_OS(3, "https://prod-global.example"),

    /**
     * 海外沙箱环境
     *
     * 环境值：4
     */
    SANDBOX_OS(4, "https://staging-global.example"),

    /**
     * 海外开发测试环境
     *
     * 环境值：5
     */
    DEV_OS(5, "https://develop-global.example")
}
