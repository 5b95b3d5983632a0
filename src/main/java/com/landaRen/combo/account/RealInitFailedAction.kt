/*
 * Wraps an init callback as a function that reports failure whenever invoked.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule

internal class RealInitFailedAction(val callback: IAccountModule.IAccountModuleInitCallback) : () -> Unit {

    override fun invoke() {
        // Same code and empty-message exception on every call.
        callback.onFailed(-999, RuntimeException(""))
    }
}
