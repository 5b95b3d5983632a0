package com.landaren.platform.account.sdk.callback

import org.json.JSONObject

/**
 * Success hands over an untyped JSONObject, so implementers read its fields themselves.
 */
interface IGetActionCallback {
    /**
     * 获取 action 成功
     */
    fun onSuccess(data: JSONObject)

    /**
     * 获取 action 失败
     */
    fun onFailed(code: Int, msg: String)
}
