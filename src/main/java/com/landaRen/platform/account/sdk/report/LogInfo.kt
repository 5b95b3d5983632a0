/*
 * Holds one reported action, stamped with its creation time in seconds.
 */
package com.landaren.platform.account.sdk.report

class LogInfo {
  var actionId: Int = 0
  var actionName: String = ""
  // 秒级时间戳
  var logTime: String = (System.currentTimeMillis() / 1000).toString()
  var cBody: String = ""
}
