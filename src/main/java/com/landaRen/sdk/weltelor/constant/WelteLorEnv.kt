package com.landaren.sdk.weltelor.constant

/**
 * weltelor env
 *
 */
enum class WelteLorEnv(val envValue: Int) {
    /**
     * 正式环境
     *
     * 环境值：0
     */
    PROD(0),

    /**
     * 沙箱环境
     *
     * 环境值：1
     */
    SANDBOX(1),

    /**
     * 开发测试环境
     *
     * 环境值：2
     */
    DEV(2),

    /**
     * 海外正式环境
     *
     * 环境值：3
     */
    PROD_OS(3),

    /**
     * 海外沙箱环境
     *
     * 环境值：4
     */
    SANDBOX_OS(4),

    /**
     * 海外开发测试环境
     *
     * 环境值：5
     */
    DEV_OS(5)
}
