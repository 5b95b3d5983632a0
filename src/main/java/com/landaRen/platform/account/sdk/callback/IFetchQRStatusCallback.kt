package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.login.qr.ScanQRLoginEntity

/**
 * 轮询二维码状态回调
 */
interface IFetchQRStatusCallback {
    /**
     * 成功
     *
     * @param retUrl 返回数据
     * @param response 返回数据
     */
    fun onSuccess(retUrl: String, response: ScanQRLoginEntity)

    /**
     * 失败
     */
    fun onFailed(code: Int, msg : String)
}
