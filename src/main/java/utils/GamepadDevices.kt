package utils

import android.view.InputDevice

/** True when any attached input device is a gamepad. */
fun hasGamepadDevice(): Boolean = InputDevice.getDeviceIds().any {
    val sources = InputDevice.getDevice(it)?.sources ?: 0
    sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD
}
