/*
 * Gson model of a goods response: a nullable list of GoodsItem, each with an optional Bonus. Both
 * nested classes have no-arg constructors, so keys missing from the JSON keep the defaults shown.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GoodsEntity {

    @SerializedName("goods_items")
    @Expose
    var goodsItems: List<GoodsItem>? = null


    class GoodsItem {

        @SerializedName("goods_id")
        @Expose
        var goodsId: String = ""

        @SerializedName("goods_name")
        @Expose
        var goodsName: String = ""

        @SerializedName("unit")
        @Expose
        var unit: String = ""

        @SerializedName("bonus")
        @Expose
        var bonus: Bonus? = null

        /**
         * Stays "Normal" when goods_type is absent, but an explicit JSON null still overwrites it
         * despite the non-null type.
         */
        @SerializedName("goods_type")
        @Expose
        var goodsType: String = "Normal"

        @SerializedName("tier_id")
        @Expose
        var tierId: String = ""

        @SerializedName("goods_desc")
        @Expose
        var goodsDesc: String = ""

    }

    class Bonus {

        @SerializedName("bonus_unit")
        @Expose
        var bonusUnit: Int = 0

        @SerializedName("bonus_desc")
        @Expose
        var bonusDesc: String = ""

    }
}
