package com.landaren.sdk.payplatform.caller

/**
 * @Desc: SDK 回调接口
 */

interface LasionCallBack {
    fun onSuccess()
    /**
     * On failure a numeric code and a message are given; success carries no data.
     */
    fun onFailed(code: Int, msg: String)
}
