/*
 * Defines the string keys that name cloud-game feature switches, every one beginning with "cg.".
 * It also defines FunctionKeyResolver, a single shared instance that returns the super-resolution
 * keys whose text depends on CloudConfig.isWelinkApp. Each resolver method first lets the
 * RuntimeDirector in m__m take the call when it reports a redirect for that method's index;
 * otherwise the method picks one of two literals.
 */
package app.keys

import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 云游戏各功能项开关 key 常量。
 */
object FunctionKeys {

    const val cgChargeKey = "cg.key_function_charge"
    const val cgAnnouncementKey = "cg.key_function_announcement"
    const val cgFeedbackKey = "cg.key_function_feedback"
    const val cgShareKey = "cg.key_function_share"
    const val cgConsumeRecordKey = "cg.key_function_consume_record"

    /**
     * Gives callers FunctionKeys.instance as a shortcut to the resolver's single instance, created
     * with the companion object.
     */
    val instance = FunctionKeyResolver.instance

    class FunctionKeyResolver private constructor() {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
            val instance = FunctionKeyResolver()
        }
        /**
         * Uses index 1 while getSuperResolutionKey uses 0, so the two methods dispatch separately.
         */
        fun getSuperResolutionBetaBadgeKey(): String {
            if (m__m != null && m__m!!.isRedirect("-366157e3", 1)) {
                return m__m!!.invocationDispatch("-366157e3", 1, this, *EmptyArgs.EMPTY) as String
            }
            // The flag is read on each call. With isWelinkApp true this returns the key ending in
            // "_welink", and with it false it returns the plain badge key.
            return if (CloudConfig.isWelinkApp) {
                "cg.key_function_super_resolution_beta_badge_welink"
            } else {
                "cg.key_function_super_resolution_beta_badge"
            }
        }

        fun getSuperResolutionKey(): String {
            if (m__m != null && m__m!!.isRedirect("-366157e3", 0)) {
                return m__m!!.invocationDispatch("-366157e3", 0, this, *EmptyArgs.EMPTY) as String
            }
            // When CloudConfig.isWelinkApp is true, the welink key is returned; otherwise the
            // plain one is returned.
            return if (CloudConfig.isWelinkApp) {
                "cg.key_function_enable_welink_super_resolution"
            } else {
                "cg.key_function_super_resolution"
            }
        }
    }



    const val cgAccountSettingKey = "cg.key_function_account_setting"
    const val cgSignInKey = "cg.key_function_sign_in"
    const val cgFreeTimeConsumeRecordKey = "cg.key_function_free_time_consume_record"
    const val cgPlayCardKey = "cg.key_function_play_card"
    const val cgSelectNodeKey = "cg.key_function_select_node"
    const val cgIngamePaymentKey = "cg.key_ingame_payment"
    const val cgIngameProductListKey = "cg.key_ingame_get_product_list"
    const val cgQueueNewsKey = "cg.key_function_queue_news"
    const val cgQrcodeKey = "cg.key_function_qrcode"
    const val cgVideoModeKey = "cg.key_function_video_mode"
    const val cgLanguageSettingKey = "cg.key_function_language_setting"
    const val cgNetstatDetailConfigurationKey = "cg.netstat_detail_configuration"
    const val cgMiCoinsQueueSpeedUpKey = "cg.key_function_mi_coins_queue_speed_up"
    const val cgSettingCoinQueueKey = "cg.function_setting_coin_queue"


    const val cgDividingAreaKey = "cg.key_function_dividing_area"
    const val cgCdkeyKey = "cg.key_function_cdkey"
    const val cgHomeNewsKey = "cg.key_function_home_news"

    const val cgControllerKey = "cg.key_function_controller"
    const val cgDownloadNativeGameEntranceKey = "cg.key_function_download_native_game_entrance"
    const val cgAgeGateLrsagKey = "cg.key_function_age_gate_lrsag"
    const val cgAllPlatformAvailableGuideKey = "cg.key_function_all_platform_available_guide"

    const val cgWalletKey = "cg.key_function_wallet"
    const val cgCreditAlertKey = "cg.key_function_credit_alert"
    const val cgRichtapKey = "cg.key_function_richtap"
    const val cgFreetimeKey = "cg.key_function_freetime"

}
