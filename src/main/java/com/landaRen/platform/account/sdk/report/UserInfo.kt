/*
 * User section of an event, filled by ReportHandler from the current account.
 */
package com.landaren.platform.account.sdk.report

class UserInfo {
    var userId = 0
    var accountId = ""
    var mid = ""
    var accountType = 0
    var channelId = 0
}
