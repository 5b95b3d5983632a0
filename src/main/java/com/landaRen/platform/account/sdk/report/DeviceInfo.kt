package com.landaren.platform.account.sdk.report

/**
 * 上报时使用的 DeviceInfo
 *
 * 字段说明：
 *  bundle_id 包名
 *  device_model 手机型号
 *  device_name 手机名称
 */
class DeviceInfo {
  var sciX: Int = 0
  var sciY: Int = 0
  var ip: String = ""
  /**
   * String fields default to empty, never null; only platform starts filled, with "android".
   */
  var platform: String = "android"
  var clientType: String = ""
  var systemInfo: String = ""
  var deviceId: String = ""
  var sourceDeviceId: String = ""
  var deviceFp: String = ""
  var deviceName: String = ""
  var deviceModel: String = ""
  var cps: String = "" // 渠道号
  var registerCPS: String = "" // 注册渠道号
  var bundleId: String = ""
  var isp: String = ""
}
