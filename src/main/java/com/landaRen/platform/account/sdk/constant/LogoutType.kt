package com.landaren.platform.account.sdk.constant

/**
 * type runs 1 to 4, one value per logout trigger.
 */
enum class LogoutType(val type: Int) {
    GAME_LOGOUT(1),//GAME
    DELETE(2),// delete
    TOKEN(3),// token
    SERVER(4),// server
}
