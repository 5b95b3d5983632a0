/*
 * 0 means success, and each failure kind (HTTP status class, exception or bad response) gets its
 * own negative code.
 */
package com.landaren.platform.account.sdk.constant

internal enum class KibanaAlarmCode(val code: Int) {
    CODE_SUCCESS(0),
    CODE_NET_4XX(-1),
    CODE_NET_5XX(-2),
    CODE_NET_OTHER(-3),
    CODE_NET_EXCEPTION(-4),
    CODE_RESPONSE_ERROR(-6)

}
