/*
 * Holds the constants shared by the AppsFlyer attribution code: the preference file and key names,
 * the first-activation report flags, the manifest meta-data key, and the init stage numbers.
 */
package com.landaren.combo.attribution.appsFlyer.constant

object AppsFlyerConstant {
    // SP(SharedPreferences) NAME
    internal const val SP_NAME = "apps_flyer_sp"
    internal const val SP_KEY_APPS_FLYER_ACTIVE = "apps_flyer_active_key"
    internal const val NOT_FIRST_ACTIVE_EVENT_EVENT_REPORT = 0
    internal const val FIRST_ACTIVE_EVENT_REPORT = 1

    // DATA KEY
    internal const val APPS_FLYER_DEV_KEY = "apps_flyer_dev_key"
    // Ready Start
    internal const val APPS_FLYER_INIT_START_STAGE = 1
    // Ready Success
    internal const val APPS_FLYER_INIT_SUCCESS_STAGE = 2
    // Ready Failed
    internal const val APPS_FLYER_INIT_FAILED_STAGE = 3

}
