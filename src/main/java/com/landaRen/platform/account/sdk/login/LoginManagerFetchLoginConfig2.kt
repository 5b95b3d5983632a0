/*
 * Stateless error handler that only prints the throwable's stack trace and notifies no callback.
 */
package com.landaren.platform.account.sdk.login

internal object LoginManagerFetchLoginConfig2 : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
