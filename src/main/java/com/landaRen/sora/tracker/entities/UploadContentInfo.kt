/*
 * Bundles the log, device, user and version parts of one upload, each starting null.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class UploadContentInfo {
  var logInfo: LogInfo<*>? = null  //上传信息
  var deviceInfo: DeviceInfo? = null //设备信息
  var userInfo: UserInfo? = null   //用户信息
  var versionInfo: VersionInfo? = null // 版本信息
}
