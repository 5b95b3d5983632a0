/*
 * A mutable holder that pairs integer login and account types with an optional nickname and login
 * entity.
 */
package com.landaren.platform.account.sdk.bean

import com.landaren.platform.account.sdk.entity.LoginEntity

data class ReactivateInfo(
    var loginType: Int,
    var accountType: Int,
    var nickName: String?,
    var loginEntity: LoginEntity?
)
