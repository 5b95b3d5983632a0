/*
 * Mutable holder for device and channel details sent with a report; every field starts null or
 * zero until the caller sets it.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

/**
 * Keeps code shrinking from renaming or removing these properties.
 */
@Keep
class DeviceInfo{
  var cps:String? = null//<---渠道号
  var deviceName:String? = null//<---设备名字
  var isp:String? = null//<---网络运营商
  var deviceModel:String? = null//<---设备型号
  var bundleId:String? = null//<---包名
  var deviceId:String? = null//<---设备号
  var ip:String? = null//<---ip
  var systemInfo:String? = null//<---系统版本
  var registerCPS:String? = null
  var platform:String? = null//<---接入的平台
  var sciX:Int = 0
  var sciY:Int = 0
  var deviceType:String? = null //<---设备类型
}
