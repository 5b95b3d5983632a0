package com.landaren.platform.account.sdk.login.tap.web

/**
 * Outcome of the TapTap bind-phone page.
 */
interface ITapBindWebCallback {
    fun onSuccess()

    fun onFailed(code: Int)

    fun onCancel(closeType: Int)
}
