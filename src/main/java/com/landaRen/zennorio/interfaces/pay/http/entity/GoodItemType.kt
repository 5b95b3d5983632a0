/*
 * Lists goods item categories with ITEM_TYPE_UNKNOWN first as the fallback, so its ordinal is 0.
 * Inserting a constant shifts every later ordinal, which matters wherever ordinals rather than
 * names are stored.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

enum class GoodItemType {
    // 兜底枚举
    ITEM_TYPE_UNKNOWN,

    ITEM_TYPE_COIN,

    // 卡牌
    ITEM_TYPE_PLAY_CARD,

    // 大档次战令
    ITEM_TYPE_LARGE_BP,

    // 升级战令
    ITEM_TYPE_UPGRADE_BP,

    // 小档次战令
    ITEM_TYPE_SMALL_BP,

    // 月卡
    ITEM_TYPE_MONTH_CARD,

    // 结晶
    ITEM_TYPE_CRYSTAL,

    // 优惠礼包
    ITEM_TYPE_DISCOUNT_PACK,

    ITEM_TYPE_AVATAR_SUPPLY_PACK,

    // 祈愿礼包
    ITEM_TYPE_GACHA_PACK,

    // 用户创作战令大礼包
    ITEM_TYPE_UGC_LARGE_BP,

    // 用户创作战令小礼包
    ITEM_TYPE_UGC_SMALL_BP,

    // 用户创作战令升级
    ITEM_TYPE_UGC_UPGRADE_BP,

    ITEM_TYPE_DISCOUNT_LARGE_BP,

    ITEM_TYPE_DISCOUNT_SMALL_BP,

    // 用户创作结晶
    ITEM_TYPE_UGC_CRYSTAL,
}
