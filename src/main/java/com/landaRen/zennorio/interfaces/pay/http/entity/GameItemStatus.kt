/*
 * Enumerates a game item's states: unknown, normal, discounted, or one of five not-allowed or
 * limit cases.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

enum class GameItemStatus {
    GAME_ITEM_STATUS_UNKNOWN,
    GAME_ITEM_STATUS_NORMAL,
    GAME_ITEM_STATUS_DISCOUNT,
    GAME_ITEM_STATUS_LEVEL_NOT_ALLOWED,
    GAME_ITEM_STATUS_TIME_NOT_ALLOWED,
    GAME_ITEM_STATUS_BUY_NOT_ALLOWED,
    GAME_ITEM_STATUS_AMOUNT_NOT_ALLOWED,
    GAME_ITEM_STATUS_TRIGGER_LIMIT;
}
