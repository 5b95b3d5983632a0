/*
 * Account identity sent with uploads, defaulting to empty strings and 1.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class UserInfo{
  var userId:String = ""          //账号id
  var accountType = 1
  var accountId = ""
  var channelId = 1
}
