/*
 * Reports a real-name info lookup result: the entity, or a failure code and message.
 */
package com.landaren.platform.account.sdk.login.realperson

internal interface IGetRealnameInfoCallback {

    fun onSuccess(entity: RealnameInfoEntity?)

    fun onFailed(code: Int, msg: String)
}
