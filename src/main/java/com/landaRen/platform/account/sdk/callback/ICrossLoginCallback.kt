package com.landaren.platform.account.sdk.callback

/**
 * 登录完成获取跳转游戏内Url回调
 */
interface ICrossLoginCallback {

    /**
     * 成功
     */
    fun onSuccess(crossLoginUrl: String?)
    /**
     * 失败
     */
    fun onFailed(code : Int,msg : String)
}
