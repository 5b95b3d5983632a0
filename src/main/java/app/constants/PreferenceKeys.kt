/*
 * Defines preference key strings, each built by putting one shared prefix in front of a short
 * suffix, so every key lives in one namespace and cannot clash with unprefixed entries.
 */
package app.constants

object PreferenceKeys {

    /**
     * Changing this prefix renames every key below, so values saved under the old keys would no
     * longer be found.
     */
    const val PREFIX = "mihoyo_app_"

    const val WL_TOKEN = "${PREFIX}wl_token"
    const val CLOUD_APP = "${PREFIX}cloud_app"
    const val LAST_SELECT_ML_KEY = "${PREFIX}last_select_ml_key"
    const val LAST_SELECT_ML_ID = "${PREFIX}last_select_ml_id"
    const val LAST_SELECT_NET_KEY = "${PREFIX}last_select_net_key"
    const val WL_DISPATCH = "${PREFIX}wl_dispatch"
    const val WL_DISPATCH_TRANS_NO = "${PREFIX}wl_dispatch_trans_no"
    const val DISPATCH_COST_METHOD = "${PREFIX}dispatch_cost_method"
    const val DISPATCH_SUPER_RESOLUTION = "${PREFIX}dispatch_super_resolution"
    const val DISPATCH_PLAY_CARD_AVAILABLE = "${PREFIX}dispatch_play_card_available"
    const val LAST_SELECT_FPS = "${PREFIX}last_select_fps"
    const val LOWEST_FPS = "${PREFIX}lowest_fps"
    const val LAST_SELECT_QUALITY_MODE = "${PREFIX}last_select_quality_mode"
    /**
     * Stored under its own key, separately from the key above.
     */
    const val LAST_SELECT_QUALITY_MODE_V2 = "${PREFIX}last_select_quality_mode_v2"
    const val LAST_SELECT_NET_MODE = "${PREFIX}last_select_net_mode"
    const val LAST_MODE_WHEN_OFF = "${PREFIX}last_mode_when_off"
    const val ALREADY_FIRST_CLICKED_GAMEPAD = "${PREFIX}already_first_clicked_gamepad"
}
