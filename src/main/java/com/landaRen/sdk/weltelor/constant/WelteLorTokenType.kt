package com.landaren.sdk.weltelor.constant

/**
 * weltelor token type
 *
 */
enum class WelteLorTokenType(val typeValue: Int) {
    /**
     * stoken
     *
     * typeValue = 1
     */
    S_TOKEN(1),

    /**
     * gametoken
     *
     * typeValue = 16
     */
    GAME_TOKEN(16)
}
