/*
 * Returns a OneKeyLoginInfo whose fields are nullable and default to empty strings, or a failure
 * code and a message.
 */
package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo

interface IOneKeyLoginGetPhoneCallback {

    /**
     *  成功
     */
    fun onSuccess(phoneInfo: OneKeyLoginInfo)

    /**
     *  失败
     */
    fun onFailed(code: Int, msg: String)

}
