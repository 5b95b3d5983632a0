/*
 * Delivers a non-null flash token string on success, or a code and a message on failure.
 */
package com.landaren.platform.account.sdk.callback

interface IOneKeyLoginAuthCallback {

    /**
     *  成功回调
     */
    fun onSuccess(flashToken: String)

    /**
     *  失败回调
     */
    fun onFailed(code: Int, msg: String)

}
