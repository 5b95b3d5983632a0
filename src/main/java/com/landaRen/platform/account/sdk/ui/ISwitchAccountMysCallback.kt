/*
 * Declares a two-outcome callback whose methods carry no result data.
 */
package com.landaren.platform.account.sdk.ui

/**
 * SDK与主APP的回调
 */
interface ISwitchAccountMysCallback {
    fun onSuccess()
    fun onFailed()
}
