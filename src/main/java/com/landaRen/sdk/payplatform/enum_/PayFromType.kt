/*
 * Lists where a payment comes from, and gives each source the string value used to identify it.
 */
package com.landaren.sdk.payplatform.enum_

enum class PayFromType(val value: String) {
    GAME("pay_for_game"),   // 游戏侧支付
    CLOUD("pay_for_cloud"),  // 云侧支付
    CLOUD_BUY_GAME_ITEM("pay_for_cloud_buy_game_item") // 云侧购买游戏物品
}
