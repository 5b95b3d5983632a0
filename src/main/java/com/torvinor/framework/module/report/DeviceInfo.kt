package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * device_info of an uploaded event.
 */
class DeviceInfo {
    @SerializedName("ip") @Expose var ip: String = ""
    @SerializedName("third_party_ip") @Expose var thirdPartyIp: String = ""
    @SerializedName("device_id") @Expose var deviceId: String = ""
    @SerializedName("device_name") @Expose var deviceName: String = ""
    @SerializedName("device_model") @Expose var deviceModel: String = ""
    @SerializedName("bundle_id") @Expose var bundleId: String = ""
    @SerializedName("os") @Expose var os: String = ""
    @SerializedName("register_cps") @Expose var registerCps: String = ""
    @SerializedName("current_cps") @Expose var currentCps: String = ""
    @SerializedName("oaid") @Expose var oaid: String = ""
    @SerializedName("idfa") @Expose var idfa: String = ""
    @SerializedName("ram_remaining") @Expose var ramRemaining: Long = 0
    @SerializedName("isp") @Expose var isp: String = ""
    @SerializedName("network_type") @Expose var networkType: String = ""
}
