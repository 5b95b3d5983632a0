/*
 * Stage codes for the auth-login flow, where 1 to 4 are view and button events.
 */
package com.landaren.platform.account.sdk.constant

internal enum class AuthLoginStage(val stage: Int) {
    OPEN_AUTH_LOGIN_VIEW(1),
    CLICK_LOGIN_BTN(2),
    CLICK_CANCEL_BTN(3),
    CLOSE_AUTH_LOGIN_VIEW(4),

    /**
     * Codes 5 to 7 record how the auth request ended and whether the return to the game failed.
     */
    AUTH_REQUEST_SUCCEED(5),
    AUTH_REQUEST_FAILED(6),
    BACK_TO_GAME_FAILED(7)
}
