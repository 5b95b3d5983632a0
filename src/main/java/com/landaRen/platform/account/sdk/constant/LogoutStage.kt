/*
 * Stage codes for a logout attempt: it starts at 1, then succeeds at 2 or fails at 3.
 */
package com.landaren.platform.account.sdk.constant

internal enum class LogoutStage(val stage: Int) {
    START(1),
    SUCCESS(2),
    FAILED(3)
}
