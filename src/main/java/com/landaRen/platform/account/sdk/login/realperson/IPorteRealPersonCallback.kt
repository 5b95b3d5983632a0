/*
 * Receives the outcome of a real-person check: success with an action type and ticket, a skip, or
 * a failure.
 */
package com.landaren.platform.account.sdk.login.realperson

interface IPorteRealPersonCallback {

    fun onSuccess(actionType: String?, actionTicket: String?)

    fun onSkip()

    fun onFailed(code: Int, msg: String)
}
