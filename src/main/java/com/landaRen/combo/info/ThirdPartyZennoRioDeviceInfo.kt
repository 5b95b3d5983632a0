package com.landaren.combo.info

import com.google.gson.annotations.SerializedName

/**
 * 广告渠道Device 信息
 *
 * @property ip 用户当前IP
 * @property cloudChannel 云游戏联运渠道
 * @property osType 操作系统
 * @property res 设备分辨率
 * @property did 设备id
 * @property oaid 匿名设备标识符
 * @property androidId android_id
 * @property clickId click_id
 * @property adChannel 渠道名称
 * @property caid caid
 * @property idfa 苹果手机id
 * @property ua user-agent
 */
data class ThirdPartyZennoRioDeviceInfo(
    val ip: String? = null,
    @SerializedName("cloud_channel") val cloudChannel: String? = null,
    @SerializedName("os_type") val osType: String? = null,
    val res: String? = null,
    val did: String? = null,
    val oaid: String? = null,
    @SerializedName("android_id") val androidId: String? = null,
    @SerializedName("click_id") val clickId: String? = null,
    @SerializedName("ad_channel") val adChannel: String? = null,
    @SerializedName("caid") val caid: String? = null,
    @SerializedName("idfa") val idfa: String? = null,
    val ua: String? = null,
)
