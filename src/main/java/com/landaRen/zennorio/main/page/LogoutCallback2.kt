/*
 * Logout callback for the account module whose cancel, failure and success handlers all do
 * nothing.
 */
package com.landaren.zennorio.main.page

import com.landaren.combo.interf.IAccountModule

internal class LogoutCallback2 : IAccountModule.ILogoutCallback {
    override fun onCancel() {}

    override fun onFailed(code: Int, e: Exception) {}
    override fun onSuccess(message: String) {

    }
}
