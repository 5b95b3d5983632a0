package com.landaren.sdk.payplatform.caller

/**
 * @Desc: 支付环境，与 NativeInnerEnv 同名一一对应
 */
enum class LasionEnv {
    PROD,
    SANDBOX,
    PRE,
    DEV,
    PRESS_TEST,
    BETA,
    BETA_PRE,
    HOT_FIX
}
