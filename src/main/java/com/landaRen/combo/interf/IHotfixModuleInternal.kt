/*
 * Exposes the current patch version; the nullable type allows a null result.
 */
package com.landaren.combo.interf

interface IHotfixModuleInternal : IComboModuleInterfaceRoot {
    fun getPatchVersion(): String?
}
