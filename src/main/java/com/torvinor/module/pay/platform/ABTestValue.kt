/*
 * Per-environment experiment settings: app id, app key, and scene ids for folding, user marketing
 * and cashier preload.
 */
package com.torvinor.module.pay.platform

// ab实验环境枚举类
enum class ABTestValue(val appId: Int, val appKey: String, val foldSceneId: Int, val userMarketingSceneId: Int, val webCashierPreloadSceneId: Int) {
    PROD(45, "YOUR_PROD_AB_TEST_APP_KEY", 236, 242, 289), // 正式环境
    DEV(47, "YOUR_DEV_AB_TEST_APP_KEY", 122, 123, 141); // 测试环境
}
