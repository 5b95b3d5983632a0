/*
 * Holds one DouYin cloud device's network, ad-attribution and device identifiers, with Gson names
 * such as encrypt_oaid and click_id. toThirdPartyZennoRioDeviceInfo copies them into the
 * channel-neutral ThirdPartyZennoRioDeviceInfo, which it tags with the DOUYIN channel and a client
 * type taken from osType. A runtimeDirector in the companion object, shared by every instance, can
 * take over that conversion through index 15. The encrypted fields oaid, androidId, caid and idfa
 * are var, so they can be replaced after construction, while the others are fixed.
 */
package com.landaren.combo.account.subchannel

import com.google.gson.annotations.SerializedName
import com.landaren.combo.info.ThirdPartyCloudChannel
import com.landaren.combo.info.ThirdPartyCloudClientType
import com.landaren.combo.info.ThirdPartyZennoRioDeviceInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Every field is nullable and defaults to null, so a caller can build an instance with any subset
 * of values, and nulls pass unchanged into the converted object.
 */
data class DouYinCloudDeviceInfo(
    val ip: String? = null, // 用户 IP 地址
    val res: String? = null,
    val did: String? = null,
    @SerializedName("encrypt_oaid") var oaid: String? = null,
    @SerializedName("encrypt_android_id") var androidId: String? = null,
    @SerializedName("click_id") val clickId: String? = null, // 抖音点击 id
    @SerializedName("ad_channel") val adChannel: String? = null, // 广告渠道号
    @SerializedName("encrypt_caid") var caid: String? = null,
    @SerializedName("encrypt_idfa") var idfa: String? = null,
    @SerializedName("os_type") val osType: String? = null, // 操作系统类型(android/iOS)
    @SerializedName("ua") val ua: String? = null // User-Agent
) {
    /**
     * Being in the companion, this one director governs the conversion for all instances rather
     * than per object.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    fun toThirdPartyZennoRioDeviceInfo(): ThirdPartyZennoRioDeviceInfo {
        // Copied to a local so the smart cast after the null check holds even if the companion
        // field is reassigned.
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(
                15,
                this,
                EmptyArgs.EMPTY
            ) as ThirdPartyZennoRioDeviceInfo
        } else {
            // osType matching is exact and case-sensitive, so "Android", "ios" or null all become
            // DOUYIN_UNKNOWN. The arguments are positional, so their order must follow the
            // ThirdPartyZennoRioDeviceInfo constructor.
            ThirdPartyZennoRioDeviceInfo(
                this.ip,
                ThirdPartyCloudChannel.DOUYIN.typeStr,
                when (osType) {
                    "android" -> ThirdPartyCloudClientType.DOUYIN_ANDROID.typeStr
                    "iOS" -> ThirdPartyCloudClientType.DOUYIN_IOS.typeStr
                    else -> ThirdPartyCloudClientType.DOUYIN_UNKNOWN.typeStr
                },
                this.res,
                this.did,
                this.oaid,
                this.androidId,
                this.clickId,
                this.adChannel,
                this.caid,
                this.idfa,
                this.ua
            )
        }
    }
}
