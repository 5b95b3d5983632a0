/*
 * Holds one purchasable pay item: its price, currency and country text, exchange ratio, bonus
 * count, purchase limit, tags, queue guide and the order data used to create an order.
 * goodsItemRemain turns purchaseRemainingSec into a localized countdown string.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import app.language.LanguageManager

class PayItemBean {

    var unit: Long = 2000L

    // 兑换比例，与换成商品的倍率
    var exchange: Int = 10

    var payPrice: Float = 0f

    // 底部描述
    var bottomNotice: String = ""

    // 赠送的米与值
    var sendMybCount: Int = 0

    // 商品数据，用于创建订单
    var productData: CreateOrderItemBean? = null

    /**
     * Stores the name of a GoodItemType constant as text, starting from ITEM_TYPE_UNKNOWN.
     */
    var goodType: String = GoodItemType.ITEM_TYPE_UNKNOWN.name

    // 商品原价
    var originalPrice: Float = 0f

    // 限购数
    var purchaseLimitNum: Int = 0

    // 价格
    var priceSymbol: String = ""

    var priceCurrency: String = ""

    var priceCountry: String = ""

    /**
     * 购买剩余时长
     * uint：秒
     */
    var purchaseRemainingSec: Long = 0L

    var itemTags: List<GoodItemTag>? = null

    var queueGuide: QueueGuide? = null

    fun goodsItemRemain(): String {
        val second = this.purchaseRemainingSec * 1_000
        // Works in milliseconds; zero or negative remaining time yields an empty string, so no
        // countdown is shown.
        if (second <= 0L) return ""
        return when {
            second < TimeUnit.HOURS.toMillis(1L) -> {
                // Below 60 seconds the value is raised to one minute, so 30 seconds reads as 1
                // minute rather than 0.
                val minute = if (purchaseRemainingSec < 60) {
                    60_000L
                } else second
                LanguageManager.getStringWithArgs(
                    "goods_page_goods_item_remain_min",
                    arrayOf(
                        TimeUnit.MILLISECONDS.toMinutes(minute)
                    )
                )
            }
            second < TimeUnit.DAYS.toMillis(1L) -> {
                LanguageManager.getStringWithArgs(
                    "goods_page_goods_item_remain_hour",
                    arrayOf(
                        TimeUnit.MILLISECONDS.toHours(second)
                    )
                )
            }
            else -> {
                LanguageManager.getStringWithArgs(
                    "goods_page_goods_item_remain_day_hour",
                    arrayOf(
                        TimeUnit.MILLISECONDS.toDays(second),
                        TimeUnit.MILLISECONDS.toHours(second % (24 * 60 * 60 * 1_000))
                    )
                )
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
