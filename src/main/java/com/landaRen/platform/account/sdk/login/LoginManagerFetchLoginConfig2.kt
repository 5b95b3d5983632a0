package com.landaren.platform.account.sdk.login

internal object LoginManagerFetchLoginConfig2 : (Throwable) -> Unit {

    /**
     * Fetch errors are only printed; no callback is notified.
     */
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
