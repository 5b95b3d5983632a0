/*
 * Holds an experiment result read from JSON: the raw response code, its identifiers and a map of
 * string config values.
 */
package com.landaren.sora.sdk.abtest.bean

import com.google.gson.annotations.SerializedName
import com.landaren.sora.sdk.abtest.ExperienceCode

import java.util.HashMap

/**
 *
 * 描述：实验结果类
 */
data class AbTestBean(
    /**
     * 响应码
     */
    @SerializedName("code")
    private val codeInt: Int = 0,

    /**
     * 多版本实验id
     */
    @SerializedName("config_id")
    val expId: String = "",

    /**
     * 周期id
     */
    @SerializedName("period_id")
    val periodId: String = "",

    /**
     * 版本号
     */
    @SerializedName("version")
    val version: String = "",

    /**
     * 多版本id参数
     */
    @SerializedName("configs")
    val configMap: HashMap<String, String> = hashMapOf()
) {
    /**
     * Converts the stored integer on every call; the default 0 matches no case and gives DEFAULT,
     * so a missing code reads as not in the experiment.
     */
    fun getCode() = ExperienceCode.fromValue(codeInt)

}
