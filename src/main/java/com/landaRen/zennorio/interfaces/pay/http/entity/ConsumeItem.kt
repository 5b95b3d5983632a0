package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 一条云币 / 免费时长的消耗或获得记录（钱包 coinCosts、freeTimeCosts 列表项）
 */
@Keep
data class ConsumeItem(
    @SerializedName("source_name")
    val sourceName: String = "",
    @SerializedName("op_type")
    val opType: String = "",
    val source: String = "",
    val num: String = "",
    @SerializedName("total_minutes")
    val totalMinutes: String = "",
    @SerializedName("create_date")
    val createDate: Long = 0,
    val start: Long = 0
)
