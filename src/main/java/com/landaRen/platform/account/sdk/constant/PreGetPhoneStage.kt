/*
 * Assigns the integer stage codes 1 to 3 to start, failed and success.
 */
package com.landaren.platform.account.sdk.constant

enum class PreGetPhoneStage(val stage: Int) {

    START(1),
    FAILED(2),
    SUCCESS(3),
}
