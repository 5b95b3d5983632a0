/*
 * Prints the config-fetch error's stack trace and does nothing else, so no caller is notified of
 * the failure.
 */
package com.landaren.platform.account.sdk.login

/**
 * getSwitchStatus API的error处理
 */
internal object FetchLoginConfigErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }

}
