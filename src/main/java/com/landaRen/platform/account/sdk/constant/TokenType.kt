package com.landaren.platform.account.sdk.constant

/**
 * Passport token kinds as sent in "token_type" / "dst_token_type". stoken 1 and game token 16 as
 * WelteLorTokenType has them; ltoken and cookie token take the flag values between.
 */
enum class TokenType(val type: Int) {
    TOKEN_TYPE_STOKEN(1),
    TOKEN_TYPE_LTOKEN(2),
    TOKEN_TYPE_COOKIE_TOKEN(4),
    TOKEN_TYPE_GAME_TOKEN(16)
}
