/*
 * Receives user center outcomes as a result type, an optional code and a message.
 */
package com.landaren.platform.account.sdk.usercenter

interface IUserCenterCallback {
    fun onResult(type:UserCenterCallbackType, code:Int?, msg:String)
}
