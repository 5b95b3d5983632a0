/*
 * Gives the module its runtime settings: environment, game business id, app id, channel id and
 * language. A non-empty value set here wins. For an empty appId or language, and for the read-only
 * gameBiz and channelId, the getters read SDKInfo and ConfigCenter again on every access.
 */
package com.torvinor.module.ua

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

object UAContext {
    @JvmField
    var m__m: RuntimeDirector? = null
    
    var env: Int = 0
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }
    val gameBiz: String
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            }
            return SDKInfo.gameBiz()
        }
    
    var appId: String = ""
        get() {
            if (m__m?.isRedirect(3) == true) {
                return m__m?.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
            }
            // An empty stored value means "not set". In that case the app id from SDKInfo.envInfo
            // is returned as a string but not stored, so a later change there is picked up.
            if (field.isEmpty()) {
                return "${SDKInfo.envInfo.appId}"
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(4) == true) {
                m__m?.invocationDispatch(4, this, arrayOf(value))
                return
            }
            field = value
        }
    
    val channelId: Int
        get() {
            if (m__m?.isRedirect(5) == true) {
                return m__m?.invocationDispatch(5, this, EmptyArgs.EMPTY) as Int
            }
            // Example: clientType 8 always gives 3. For any other clientType, a non-overseas
            // config with SDKInfo.channelId 5 gives 1, while channelId 2, or any channelId under
            // an overseas config, is passed through unchanged.
            val sdkClientType = SDKInfo.clientType
            return if (sdkClientType != 8) {
                if (ConfigCenter.currentConfig().isOversea().not() &&
                    SDKInfo.channelId > 3) {
                    1
                } else {
                    SDKInfo.channelId
                }
            } else {
                3
            }
        }
    
    var language: String = ""
        get() {
            if (m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            }
            var langStr = field
            // The fallback is "en" for an overseas config and "zh-cn" otherwise. It is never
            // written back, so setting an empty string restores the fallback.
            if (langStr.isEmpty()) {
                langStr = if (ConfigCenter.currentConfig().isOversea()) {
                    "en"
                } else {
                    "zh-cn"
                }
            }
            return langStr
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, arrayOf(value))
                return
            }
            field = value
        }
}
