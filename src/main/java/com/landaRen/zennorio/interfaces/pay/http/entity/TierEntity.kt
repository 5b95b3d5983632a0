/*
 * Models a currency tier reply that Gson fills in: a suggested currency code, a tier version and a
 * list of tiers, each holding an id and prices for several countries.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 汇率信息的实体类
 */
class TierEntity {

    // 所有汇率信息的集合
    var tiers: List<TierItem>? = null

    // 建议的汇率类型，比如：CNY/USD/HKD
    @Expose
    @SerializedName("suggest_currency")
    var suggestCurrency: String = ""

    // 汇率等级版本号
    @Expose
    @SerializedName("price_tier_version")
    var priceTierVersion: Int? = null

    class TierItem {

        // 汇率价格的标号
        @Expose
        @SerializedName("tier_id")
        var tierId: String = ""

        // 具体的汇率价格，item是某一个国家的汇率价格对象
        @Expose
        @SerializedName("t_price")
        var tierPrice: List<PriceItem>? = null
    }

    class PriceItem {

        // 价格
        var price: String? = null

        // 货币符号
        var symbol: String? = ""

        // 国家
        var country: String? = ""

        // 货币类型：比如：CNY/USD/HKD等
        var currency: String? = ""
    }
}
