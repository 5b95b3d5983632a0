/*
 * Process-wide holder of the pay SDK's settings. Most setters are internal, so only this module
 * writes them, while customGameBiz and customPayInfo change through their public methods. Every
 * value starts empty or null until it is written.
 */
package com.landaren.sdk.payplatform

import com.landaren.sdk.payplatform.caller.CustomPayInfo
import com.landaren.sdk.payplatform.constant.NativeInnerEnv
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 收银台 SDK 的全局配置，由 Lasion.init 填充。
 */
object LasionConfig {

    var weChatAppId: String = ""
        internal set

    var gameBiz: String = ""
        internal set

    var customGameBiz: String? = null
        private set

    var customPayInfo: CustomPayInfo? = null
        private set

    var comboInterface: IComboSupportApi? = null
        internal set

    var wxApi: IWXAPI? = null
        internal set

    /**
     * Internal only; Lasion.init sets it by name from the caller's LasionEnv.
     */
    internal var currentNativeInnerEnv: NativeInnerEnv = NativeInnerEnv.PROD

    fun updateCustomGameBiz(customGameBiz: String) {
        this.customGameBiz = customGameBiz
    }

    fun setCustomInfo(customPayInfo: CustomPayInfo) {
        this.customPayInfo = customPayInfo
    }
}
