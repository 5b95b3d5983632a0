/*
 * Internal headset contract: it reports the output port type, requests Bluetooth headset
 * permission through a callback, checks whether that permission is open, and names the port-type
 * change event.
 */
package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback

interface IHeadsetBluetoothModuleInternal : IComboModuleInterfaceRoot {
    fun getOutputPortType(): String

    fun requestHeadSetPermission(callback: IInvokeCallback)

    fun headSetBluetoothPermissionOpen(): Boolean

    object NotifyEvent {
        const val OUTPUT_PORT_TYPE_CHANGE = "output_port_type_change"
    }
}
