/*
 * Names the preference file and key parts for cached agreement state; the status values are 1 for
 * show and -1 for don't show.
 */
package com.torvinor.module.ua.constants

object PreferenceConst {
    const val UA_CACHE_FILE = "user_agreement"
    const val UA_CACHE_KEY_PREFIX = "protocol_"
    const val UA_CACHE_KEY_ON_LAUNCH = "launch_key_default"
    const val UA_CACHE_FLAG = "user_agreement_v2_flag"
    const val UA_STATUS_NEED_SHOW = 1
    const val UA_STATUS_NOT_NEED_SHOW = -1
}
