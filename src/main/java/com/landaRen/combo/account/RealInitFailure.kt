/*
 * Runs as a no-argument task that fails the init callback with code -999 and a new
 * RuntimeException.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule

internal class RealInitFailure(val callback: IAccountModule.IAccountModuleInitCallback) : () -> Unit {
    override operator fun invoke() {
        callback.onFailed(-999, RuntimeException(""))
    }
}
