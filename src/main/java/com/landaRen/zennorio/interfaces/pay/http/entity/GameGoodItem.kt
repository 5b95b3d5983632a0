/*
 * Holds one game store item read from JSON with Gson, where the SerializedName keys map snake_case
 * fields and @Keep keeps the class from being stripped or renamed by shrinking. The price,
 * currency, order-data and original-price fields are var, so they can be set after parsing.
 * canPurchase decides buyability from the status string alone.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 商品详情信息实体类
 *
 * 此类用于表示游戏商品的详细信息，包括商品ID、名称、类型、阶梯、序列号、状态等，
 * 同时也涵盖了商品的价格信息和标签。
 */
@Keep
data class GameGoodItem(
    // 商品的唯一标识ID
    @SerializedName("item_id") val itemId: String,
    // 商品名称
    val name: String,
    // 商品类型
    val type: String,
    // 商品阶梯信息
    val tier: String,
    // 原始商品ID
    @SerializedName("original_item_id") val originalItemId: String,
    // 原始商品阶梯信息
    @SerializedName("original_tier") val originalTier: String,
    // 商品序列号
    val sequence: String,
    // 商品状态，用于判断商品是否可购买
    val status: String,
    // 商品标签
    @SerializedName("item_tags") val itemTags: List<GameGoodItemTag>?,
    // 商品展示样式
    val style: String,
    // 排队引导信息
    @SerializedName("queue_guide") val queueGuide: QueueGuide?,
    // 商品支付价格
    var payPrice: Float?,
    // 商品价格的货币符号
    var priceSymbol: String?,
    // 商品价格的货币代码
    var priceCurrency: String?,
    // 商品价格所在的国家
    var priceCountry: String?,
    // 下单用的商品数据
    var productData: CreateOrderItemBean? = null,
    // 商品的原始价格
    var originalPrice: Float = 0f
) {
    /**
     * 判断当前商品是否可供购买
     *
     * @return 如果商品状态为正常或打折则返回true，否则返回false
     */
    fun canPurchase(): Boolean {
        // Compares against the enum constants' declared names, so the match is exact and
        // case-sensitive: "GAME_ITEM_STATUS_DISCOUNT" yields true, while "discount" or any other
        // status yields false.
        return status == GameItemStatus.GAME_ITEM_STATUS_NORMAL.name ||
            status == GameItemStatus.GAME_ITEM_STATUS_DISCOUNT.name
    }
}
