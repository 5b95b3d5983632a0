/*
 * Shared no-argument callback that does nothing when invoked.
 */
package com.landaren.zennorio.main.page

internal object EmptyUnitAction : () -> Unit {
    override fun invoke() {

    }
}
