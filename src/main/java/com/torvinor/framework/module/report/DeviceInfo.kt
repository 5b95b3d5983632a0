/*
 * Mutable device and network fields that Gson writes under their snake_case names. Every property
 * carries @Expose, so a Gson built to include only annotated fields still writes all of them.
 * Strings default to empty and numbers to 0, so an unfilled field is sent as an empty string or 0
 * rather than left out.
 */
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
    /**
     * The two RAM fields are Long, so values beyond Int's range of about 2.1 billion still fit.
     */
    @SerializedName("ram_remaining") @Expose var ramRemaining: Long = 0
    @SerializedName("isp") @Expose var isp: String = ""
    @SerializedName("network_type") @Expose var networkType: String = ""
    @SerializedName("plat") @Expose var plat: String = ""
    @SerializedName("ram_capacity") @Expose var ramCapacity: Long = 0
    @SerializedName("device_fp") @Expose var deviceFp: String = ""
    @SerializedName("device_sci_x") @Expose var deviceSciX: Int = 0
    @SerializedName("device_sci_y") @Expose var deviceSciY: Int = 0
    @SerializedName("processor_count") @Expose var processorCount: Int = 0
    @SerializedName("processor_type") @Expose var processorType: String = ""
    @SerializedName("channel_subid") @Expose var channelSubid: Int = 0
    @SerializedName("channel_subid_int") @Expose var channelSubidInt: Int = 0
}
