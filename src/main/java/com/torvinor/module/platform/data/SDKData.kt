/*
 * Process-wide singleton that holds the current game, user and init data, and looks up channel
 * parameters from the config center on every read.
 */
package com.torvinor.module.platform.data

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.config.EnvConfig

class SDKData private constructor() {

    val gameData: GameData = GameData()

    var userData: UserData? = null

    var initData: InitData = InitData()

    /**
     * This value is not cached, so each access calls ConfigCenter.currentConfig() again.
     */
    val channelParams: EnvConfig
        get() = ConfigCenter.currentConfig()


    object SDKDataHolder {
        val holder = SDKData()
    }

    companion object {

        /**
         * 启动广告图片名字
         */
        const val SPLASH_NAME = "sdk_splash.png"

        val instance: SDKData = SDKDataHolder.holder
    }
}
