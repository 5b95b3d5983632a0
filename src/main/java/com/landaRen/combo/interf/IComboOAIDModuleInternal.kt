/*
 * Internal OAID contract: an enable switch, a setter, and getters for the valid value, its expiry
 * time and the raw value.
 */
package com.landaren.combo.interf

interface IComboOAIDModuleInternal : IComboModuleInterfaceRoot {
    fun setEnable(enable: Boolean)
    fun setOAID(oaid: String)
    fun getValidOAID(): String
    fun getOaidExpireTime(): Long
    fun getRawOaid(): String
}
