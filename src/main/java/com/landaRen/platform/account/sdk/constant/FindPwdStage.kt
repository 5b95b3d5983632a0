/*
 * Two stage codes for the password-recovery view: opened is 1 and finished is 2.
 */
package com.landaren.platform.account.sdk.constant

internal enum class FindPwdStage(val stage: Int) {
    OPEN_VIEW(1),
    FINISH(2)
}
