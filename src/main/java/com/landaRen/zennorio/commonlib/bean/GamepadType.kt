package com.landaren.zennorio.commonlib.bean

/**
 * 手柄类型
 */
enum class GamepadType {
    PS4, PS5, XBOX, LOGITECH;

    companion object {
        // Some callers spell these two in camel case.
        @JvmField
        val XBox = XBOX

        @JvmField
        val Logitech = LOGITECH
    }
}
