/*
 * Collects string identifiers for the notice module; each value is its constant's name in lower
 * case, except AUTH_KEY_FAILED, which adds a prefix.
 */
package com.torvinor.module.notice.constants

internal object S {

    const val AUTH_KEY_FAILED = "combo_notice_auth_key_failed"

    const val CHECK_NETWORK = "check_network"

    const val NETWORK_TIME_OUT = "network_time_out"

    const val NO_MORE_INTERRUPTIONS_TODAY = "no_more_interruptions_today"

    const val ACTIVITY_START_WHEN = "activity_start_when"

    const val REFRESH = "refresh"

    const val MINUTE = "minute"

    const val HOUR = "hour"

    const val DAY = "day"

}
