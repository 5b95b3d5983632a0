/*
 * Exposes the HttpDns lookup instance; the nullable return type means there may be no instance.
 */
package com.landaren.combo.interf

interface IDnsModuleInternal : IComboModuleInterfaceRoot {
    fun getInstance(): IDns?
}
