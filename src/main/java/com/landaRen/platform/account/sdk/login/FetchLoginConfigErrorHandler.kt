/*
 * Prints a given throwable's stack trace; the error is not rethrown.
 */
package com.landaren.platform.account.sdk.login

internal object FetchLoginConfigErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
