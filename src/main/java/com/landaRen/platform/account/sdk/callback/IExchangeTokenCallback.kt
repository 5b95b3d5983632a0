/*
 * Reports success with a nullable Account, or failure with an integer code and a message.
 */
package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.bean.Account

interface IExchangeTokenCallback {

    /**
     * 成功
     */
    fun onSuccess(account: Account?)

    /**
     * 失败
     */
    fun onFailed(code: Int, msg: String)
}
