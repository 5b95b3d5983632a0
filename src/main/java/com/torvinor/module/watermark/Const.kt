/*
 * Holds keys and names, plus the -2 code the Unity bridge reports.
 */
package com.torvinor.module.watermark

object Const {
    const val ASSET_CONFIG_NAME: String = "watermark_config.json"
    const val ENABLE_ENV_LIST: String = "enable_envs"
    const val APP_ID_KEY: String = "app_id"
    const val COMBO_WATER_MARK_CLIENT_CLOSE: Int = -2
}
