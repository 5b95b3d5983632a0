/*
 * Shared information contract. It offers read-only identifiers such as channel, sub-channel,
 * device, fingerprint, game, game biz, OAID and output port type. Setters take raw nullable
 * strings. A deferred deeplink can be read, set and cleared, and a typeface lookup needs a
 * Context. InvokeName lists the string keys for these calls.
 */
package com.landaren.combo.interf

import android.content.Context
import android.graphics.Typeface

interface IInfoModule : IComboModuleInterfaceRoot {
    val channelId: String

    val subChannelId: String

    val deviceId: String

    val gameBiz: String

    val deviceFingerprint: String

    fun getMultiRegionLang(key: String): String

    val game: String

    /**
     * Takes both values as nullable, unlike the read-only game and gameBiz properties.
     */
    fun setGameParams(game: String?, gameBiz: String?)

    fun setDomainPrefix(params: String?)

    fun setGameVersion(params: String?)

    fun setFullGameVersion(params: String?)

    fun setWebviewAnimationEnable(params: String?)

    /**
     * getDeferredDeeplink, setDeferredDeeplink and clearDeferredDeeplink form the same three-call
     * set that IRennoTroModuleInternal declares.
     */
    fun getDeferredDeeplink(): String

    fun setDeferredDeeplink(params: String?)

    fun clearDeferredDeeplink()

    fun getGameTypeface(context: Context): Typeface?

    val oaid: String

    // 设置当前的游戏音量。
    fun setGameVolumes(params: String?)

    val outputPortType: String

    fun setWebviewJoyPadCloseEnable(params: String?)

    /**
     * Most values are the constant names in lowercase. The two webview keys differ: they start
     * with web_view_ and drop the set_ prefix, as in web_view_animation_enable.
     */
    object InvokeName {
        const val GET_OAID = "get_oaid"
        const val SET_DEFERRED_DEEPLINK = "set_deferred_deeplink"
        const val GET_DEFERRED_DEEPLINK = "get_deferred_deeplink"
        const val CLEAR_DEFERRED_DEEPLINK = "clear_deferred_deeplink"
        const val SET_GAME_PARAMETERS = "set_game_parameters"
        const val SET_DOMAIN_PREFIX = "set_domain_prefix"
        const val GET_CHANNEL_ID = "get_channel_id"
        const val SET_GAME_VERSION = "set_game_version"
        const val SET_FULL_GAME_VERSION = "set_full_game_version"
        const val GET_REGION_MULTIPLE_LANGUAGE = "get_region_multiple_language"
        const val GET_SUB_CHANNEL_ID = "get_sub_channel_id"
        const val SET_GAME_VOLUME = "set_game_volume"
        const val GET_DEVICE_ID = "get_device_id"
        const val SET_WEBVIEW_ANIMATION_ENABLE = "web_view_animation_enable"
        const val GET_DEVICE_FINGERPRINT = "get_device_fingerprint"
        const val GET_OUTPUT_PORT_TYPE = "get_output_port_type"
        const val SET_WEBVIEW_JOYPAD_CLOSE_ENABLE = "web_view_joypad_close_enable"
        const val GET_NATIVE_DEVICE_INFO = "get_native_device_info"
    }
}
