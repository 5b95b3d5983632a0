package com.torvinor.module.pay.platform

/**
 * Config file name and lookup keys. Cloud games use their own cashier type scene key, separate
 * from the normal cashier key.
 */
object Const {

    // 获取config文件名
    const val ASSET_CONFIG_NAME = "pay_platform_config.json"

    // 获取微信的 AppID
    const val WE_CHAT_APP_ID_KEY = "wechat_app_id"

    // 收银台类型 ABTEST 实验 key
    const val AB_TEST_CASHIER_TYPE_SCENE_ID = "ab_test_cashier_type_scene_id"

    // 云游戏收银台类型 ABTEST 实验 key
    const val AB_TEST_CLOUD_CASHIER_TYPE_SCENE_ID = "ab_test_cloud_cashier_type_scene_id"

    // 生产环境 ABTEST 实验值存储 key
    const val AB_TEST_PROD_VALUE = "ab_env_prod_value"

    // 测试环境 ABTEST 实验值存储 key
    const val AB_TEST_TEST_VALUE = "ab_env_test_value"
}
