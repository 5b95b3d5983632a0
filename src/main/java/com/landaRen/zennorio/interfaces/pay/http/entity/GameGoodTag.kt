/*
 * Lists the kinds of tag a game good can carry, such as crystal bonuses, gifts and purchase
 * limits.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

enum class GameGoodTag {
    GAME_TAG_UNKNOWN,
    GAME_TAG_DOUBLE_CRYSTAL,
    GAME_TAG_BONUS_CRYSTAL,
    GAME_TAG_ONCE_GIFT_PLAYCARD,
    GAME_TAG_ONCE_GIFT_FREETIME,
    GAME_TAG_DAILY_GIFT_FREETIME,
    GAME_TAG_LIMITED_GIFT_PLAYCARD,
    GAME_TAG_PURCHASE_LIMITED,
    GAME_TAG_PURCHASE_PROGRESS,
    GAME_TAG_BONUS_UGC_CRYSTAL,
    GAME_TAG_GIFT_42_PLAYCARD;
}
