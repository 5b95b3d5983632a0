/*
 * Deferred deeplink get, set and clear plus game lifecycle hooks; IInfoModule declares the same
 * three calls.
 */
package com.landaren.combo.interf

interface IRennoTroModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {
    fun clearDeferredDeeplink()

    fun getDeferredDeeplink(): String

    fun setDeferredDeeplink(params: String?)
}
