/*
 * Account-module exit callback whose success and failure handlers both do nothing.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.combo.interf.IAccountModule

class ExitCallback : IAccountModule.IExitCallback {
    override fun onSuccess(message: String) {
    }

    override fun onFailed(code: Int, e: Exception) {
    }
}
