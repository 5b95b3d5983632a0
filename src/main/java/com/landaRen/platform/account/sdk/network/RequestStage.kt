/*
 * Two internal request stages, login and verify, each paired with a fixed integer value, 0 and 1.
 */
package com.landaren.platform.account.sdk.network

internal enum class RequestStage(val value: Int) {
    LOGIN(0),
    VERIFY(1),
}
