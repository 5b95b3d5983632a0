/*
 * Reports a verification's success, failure or cancellation, each with action type and duration.
 */
package com.landaren.platform.account.sdk.ui

interface IPorteGeeVerifyEventListener {
    fun onSuccess(actionType: String, duration: String)
    fun onFailed(actionType: String, duration: String)
    fun onCancel(actionType: String, duration: String)
}
