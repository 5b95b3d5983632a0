package com.torvinor.support.basewebview.constans

/**
 * Names the page uses for these JS bridge calls; each value must match the page's spelling
 * exactly.
 */
object JsConstant {
    /** js bridge query audio volume */
    const val JSBRIDGE_GET_GAME_VOLUME = "getGameVolume"

    /** js bridge query bgm volume */
    const val JSBRIDGE_GET_BGM_VOLUME = "getBGMVolume"

    /** js bridge query audio effects volume */
    const val JSBRIDGE_GET_AUDIO_EFFECTS_VOLUME = "getAudioEffectsVolume"

    /** js bridge query voice volume */
    const val JSBRIDGE_GET_VOICE_VOLUME = "getVoiceVolume"

    /** js bridge query remain memory */
    const val JSBRIDGE_GET_MEMORY = "getMemory"

    /** js bridge query httpRequestHeaders */
    const val JSBRIDGE_GET_HTTP_HEADER_BRIDGE_NAME = "getHTTPRequestHeaders"

    /** js bridge menu share platforms */
    const val JSBRIDGE_ON_MENU_SHARE_PLATFORMS = "onMenuSharePlatforms"

}
