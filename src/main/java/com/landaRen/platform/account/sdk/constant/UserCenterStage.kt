/*
 * Codes opening the user center as 1 and closing it as 2.
 */
package com.landaren.platform.account.sdk.constant

enum class UserCenterStage(val stage: Int) {
    OPEN_USER_CENTER(1),
    CLOSE_USER_CENTER(2)
}
