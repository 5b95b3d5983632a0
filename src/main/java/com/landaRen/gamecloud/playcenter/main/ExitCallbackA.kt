/*
 * Exit callback whose handlers ignore both success messages and failure codes with exceptions.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.combo.interf.IAccountModule

class ExitCallbackA : IAccountModule.IExitCallback {
    override fun onFailed(code: Int, e: Exception) {}

    override fun onSuccess(message: String) {}
}
