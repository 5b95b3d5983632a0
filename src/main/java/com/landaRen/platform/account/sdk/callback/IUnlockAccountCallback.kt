package com.landaren.platform.account.sdk.callback

/**
 * Outcome of the account-unlock page.
 */
interface IUnlockAccountCallback {
    fun onSuccess()

    fun onCancel()
}
