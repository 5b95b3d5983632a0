package com.torvinor.module.pay.platform

// 环境枚举类
enum class ComboEnv(val value: Int) {
    /**
     * Values are not contiguous. Match on value, never on ordinal: PRE has ordinal 2 but value 4.
     */
    PROD(0), // 正式环境
    SANDBOX(1), // 沙盒环境
    PRE(4), // 预发布环境
    DEV(6), // 开发环境
    PRESS_TEST(8), // 压测环境
    BETA(9), // 公测环境
    BETA_PRE(10), // 公测预发布环境
    HOT_FIX(19); // 热修环境
}
