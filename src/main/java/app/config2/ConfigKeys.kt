/*
 * Holds the app's constants in the companion object of an otherwise empty interface, so callers
 * reach them through the interface name. The constants are negative numeric error codes plus one
 * positive code, string key names, a numeric one, and two string values exposed through a function
 * and a property. Every const val is inlined into the code that uses it at compile time, so
 * changing a value only takes effect in callers that are recompiled. Changing a key string means
 * lookups that still use the old text will no longer match.
 */
package app.config2

interface ConfigKeys {
    companion object ConfigValues {
        /**
         * A function rather than a const val, so the string is returned on each call and is not
         * inlined into callers.
         */
        fun rsaPublicKey(): String = "YOUR_RSA_PUBLIC_KEY"
        /**
         * Error codes are grouped by value, and the name spells out each number, so a renamed
         * value must also get a renamed constant to keep the two in step.
         */
        const val errorCodeNeg421 = -421
        const val errorCodeNeg100002 = -100002
        const val errorCodeNeg100004 = -100004
        const val errorCodeNeg110008 = -110008
        const val errorCodeNeg110003 = -110003
        const val errorCodeNeg110009 = -110009
        const val errorCodeNeg110010 = -110010
        const val errorCodeNeg110011 = -110011

        /**
         * Same value as the literal 1; callers comparing against it depend on it staying an Int.
         */
        const val one = 1
        const val recentDownloadedKey = "key_md5_kv_recentest_downloaded_new_style"
        const val resolutionKey = "key_kv_md5_to_resolution_new_style"
        const val blurMd5Key = "key_kv_md5_to_blur_md5_new_style"

        const val inUseKey = "key_md5_kv_in_use_new_style"
        const val blurInUseKey = "key_md5_blur_kv_in_use_new_style"
        const val announcementIdsKey = "key_set_of_announcement_id_json"
        const val autoSelectRecommendKey = "key_auto_select_recommend_checked"
        const val vibrateSettingsKey = "key_enqueue_vibrate_settings"
        const val keepScreenOnKey = "KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE"
        const val miCoinSpeedupKey = "key_mi_coin_enqueue_speedup_settings"
        const val previousAreaGameIdKey = "key_previous_area_game_id"
        const val lastUsername = "last_username"
        const val appUpdateReportVersionKey = "app_update_report_version_data_key"
        const val appUpdateStrategyId = "app_update_strategy_id"
        const val lastGetCookieTokenTimeKey = "last_get_cookie_token_time_key"
        const val firstRunAgreeKey = "comm_app_first_run_dia_agree_new"
        const val lastPrivacyUrlKey = "key_last_privacy_url"
        const val lastUserAgreeUrlKey = "key_last_user_agree_url"
        const val brasaTorOpenKey = "is_wolf_log_open_key"
        const val logOpenKey = "is_log_open_key"
        const val notificationTipsCloseKey = "is_notification_tips_close"

        /**
         * The explicit Int type on some codes matches what is inferred for the untyped ones, so
         * the mix has no effect on their type.
         */
        const val errorCodeNeg100: Int = -100
        const val errorCodeNeg110: Int = -110
        const val errorCodeNeg200 = -200
        const val errorCodeNeg300: Int = -300
        const val errorCodeNeg310: Int = -310
        /**
         * The only positive code in this set; callers checking for "negative means error" will not
         * catch it.
         */
        const val errorCode400 = 400
        const val errorCodeNeg107 = -107
        const val errorCodeNeg102 = -102
        const val errorCodeNeg201 = -201
        const val errorCodeNeg202 = -202
        const val errorCodeNeg205 = -205
        const val errorCodeNeg217 = -217
        const val errorCodeNeg216 = -216
        const val errorCodeNeg228 = -228
        const val errorCodeNeg303 = -303
        const val errorCodeNeg301 = -301

        /**
         * A property with a custom getter, so the literal is produced on every access instead of
         * being stored in a field. The text contains "\n" sequences, including one at the end, so
         * any consumer must accept embedded line breaks.
         */
        val signKey: String
            get() {
                return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
            }


    }

}
