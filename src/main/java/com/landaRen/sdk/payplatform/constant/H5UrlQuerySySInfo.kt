package com.landaren.sdk.payplatform.constant

import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.caller.LasionVersion
import com.landaren.sdk.payplatform.utils.DeviceParams

/**
 * @Desc: H5 收银台 url 中 sys_info 参数（Gson 序列化后 URL 编码），取值来自调用方与设备信息
 */
data class H5UrlQuerySySInfo(
    val deviceId: String = DeviceParams.deviceId,
    val deviceFp: String = DeviceParams.deviceFp,
    val deviceName: String = DeviceParams.deviceName,
    val channelId: String = CallerInfo.gameChannelId,
    val subChannelId: String = CallerInfo.gameSubChannelId,
    val cpsId: String = CallerInfo.gameCpsId,
    val clientType: Int = CallerInfo.gameClientType,
    val sdkVersion: String = LasionVersion.SDK_VERSION
)
