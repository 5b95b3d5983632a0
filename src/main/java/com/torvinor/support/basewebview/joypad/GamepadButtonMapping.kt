/*
 * Maps abstract controller actions (confirm, cancel, left and right shoulder) to a physical button
 * for the configured controller family, and from there to an icon path or an Android key code.
 * Both the icon getters and the key checks go through getPhysicalButton. It reads the controller
 * family from JoyPadConfig.joyPadType and the confirm/cancel swap flag from
 * JoyPadConfig.joyPadExchange on every call, so configuration changes apply at once without any
 * reset. The tables are never modified here, so the public functions can be called in any order.
 */
package com.torvinor.support.basewebview.joypad

import android.view.KeyEvent

/**
 * 手柄按键映射工具类
 */
object GamepadButtonMapping {

    /** 手柄按键功能 */
    enum class ButtonFunction { CONFIRM, CANCEL, L1_LB, R1_RB }

    /** 物理按键标识 */
    enum class PhysicalButton {
        /**
         * Every constant has an icon in buttonIconMaps, so a resolved button always yields a
         * non-empty path.
         */
        PS4_CIRCLE, PS4_CROSS, PS4_L1, PS4_R1,
        PS5_CIRCLE, PS5_CROSS, PS5_L1, PS5_R1,
        XBOX_A, XBOX_B, XBOX_LB, XBOX_RB
    }

    /** 手柄类型 */
    enum class GamepadType { PS4, PS5, XBOX }

    /** 按键图标 Map */
    @JvmField
    val buttonIconMaps: Map<PhysicalButton, String> = mapOf(
        PhysicalButton.PS4_CIRCLE to "sdk/img/ps4_circle_default.png",
        PhysicalButton.PS4_CROSS to "sdk/img/ps4_cross_default.png",
        PhysicalButton.PS4_L1 to "sdk/img/ps4_l1_default.png",
        PhysicalButton.PS4_R1 to "sdk/img/ps4_r1_default.png",
        PhysicalButton.PS5_CIRCLE to "sdk/img/ps5_circle_default.png",
        PhysicalButton.PS5_CROSS to "sdk/img/ps5_cross_default.png",
        PhysicalButton.PS5_L1 to "sdk/img/ps5_l1_default.png",
        PhysicalButton.PS5_R1 to "sdk/img/ps5_r1_default.png",
        PhysicalButton.XBOX_A to "sdk/img/xbox_a_default.png",
        PhysicalButton.XBOX_B to "sdk/img/xbox_b_default.png",
        PhysicalButton.XBOX_LB to "sdk/img/xbox_lb_default.png",
        PhysicalButton.XBOX_RB to "sdk/img/xbox_rb_default.png"
    )

    /** 当前手柄类型（2 为 XBOX，3 为 PS5，其余为 PS4） */
    private val currentGamepadType: GamepadType
        get() = when (JoyPadConfig.joyPadType) {
            // Only 2 and 3 are recognised; any other value, including 0 or negatives, falls back
            // to PS4.
            2 -> GamepadType.XBOX
            3 -> GamepadType.PS5
            else -> GamepadType.PS4
        }

    /** 通用按键映射（gamepadType -> buttonFunction -> physicalButton） */
    @JvmField
    val gamepadButtonMappings: Map<GamepadType, Map<ButtonFunction, PhysicalButton>> = mapOf(
        GamepadType.PS4 to mapOf(
            ButtonFunction.CONFIRM to PhysicalButton.PS4_CIRCLE,
            ButtonFunction.CANCEL to PhysicalButton.PS4_CROSS,
            ButtonFunction.L1_LB to PhysicalButton.PS4_L1,
            ButtonFunction.R1_RB to PhysicalButton.PS4_R1
        ),
        GamepadType.PS5 to mapOf(
            ButtonFunction.CONFIRM to PhysicalButton.PS5_CIRCLE,
            ButtonFunction.CANCEL to PhysicalButton.PS5_CROSS,
            ButtonFunction.L1_LB to PhysicalButton.PS5_L1,
            ButtonFunction.R1_RB to PhysicalButton.PS5_R1
        ),
        GamepadType.XBOX to mapOf(
            ButtonFunction.CONFIRM to PhysicalButton.XBOX_B,
            ButtonFunction.CANCEL to PhysicalButton.XBOX_A,
            ButtonFunction.L1_LB to PhysicalButton.XBOX_LB,
            ButtonFunction.R1_RB to PhysicalButton.XBOX_RB
        )
    )

    /** 获取按键图标路径 */
    private fun getIcon(buttonFunction: ButtonFunction): String {
        // A null button from getPhysicalButton finds no entry, and orEmpty then returns an empty
        // string rather than null.
        val physicalButton = getPhysicalButton(currentGamepadType, buttonFunction)
        return buttonIconMaps[physicalButton].orEmpty()
    }

    /** 获取物理按键 */
    private fun getPhysicalButton(
        gamepadType: GamepadType,
        buttonFunction: ButtonFunction
    ): PhysicalButton? {
        // Each of the three families defines all four functions, so with these tables neither
        // early null return is reached.
        val gamepadMap = gamepadButtonMappings[gamepadType] ?: return null
        val originalButton = gamepadMap[buttonFunction] ?: return null

        // The swap affects only confirm and cancel: with joyPadExchange equal to 1 on XBOX,
        // CONFIRM resolves to XBOX_A instead of XBOX_B, while the shoulder buttons keep their own
        // mapping.
        return if (isButtonExchangeEnabled() && (buttonFunction == ButtonFunction.CONFIRM || buttonFunction == ButtonFunction.CANCEL)) {
            val targetFunction = if (buttonFunction == ButtonFunction.CONFIRM) ButtonFunction.CANCEL else ButtonFunction.CONFIRM
            gamepadMap[targetFunction]
        } else {
            originalButton
        }
    }

    /** 是否启用按键交换 */
    private fun isButtonExchangeEnabled(): Boolean = JoyPadConfig.joyPadExchange == 1

    /** 判断按键是否匹配 */
    private fun isKeyMatched(keyCode: Int, buttonFunction: ButtonFunction): Boolean {
        val physicalButton = getPhysicalButton(currentGamepadType, buttonFunction)
        return when (physicalButton) {
            // Circle and XBOX_B both report KEYCODE_BUTTON_B, so without the swap CONFIRM matches
            // BUTTON_B on every family and CANCEL matches BUTTON_A; the swap reverses this. A null
            // button matches nothing and gives false.
            PhysicalButton.PS4_CIRCLE, PhysicalButton.PS5_CIRCLE -> keyCode == KeyEvent.KEYCODE_BUTTON_B
            PhysicalButton.PS4_CROSS, PhysicalButton.PS5_CROSS -> keyCode == KeyEvent.KEYCODE_BUTTON_A
            PhysicalButton.XBOX_A -> keyCode == KeyEvent.KEYCODE_BUTTON_A
            PhysicalButton.XBOX_B -> keyCode == KeyEvent.KEYCODE_BUTTON_B
            // Shoulder buttons match the same key code whichever family is configured.
            PhysicalButton.PS4_L1, PhysicalButton.PS5_L1, PhysicalButton.XBOX_LB -> keyCode == KeyEvent.KEYCODE_BUTTON_L1
            PhysicalButton.PS4_R1, PhysicalButton.PS5_R1, PhysicalButton.XBOX_RB -> keyCode == KeyEvent.KEYCODE_BUTTON_R1
            else -> false
        }
    }

    // 对外接口

    fun getConfirmIcon(): String = getIcon(ButtonFunction.CONFIRM)

    /**
     * Reject is the cancel action, so its icon follows the same swap as isCancelKey.
     */
    fun getRejectIcon(): String = getIcon(ButtonFunction.CANCEL)

    fun getL1LBIcon(): String = getIcon(ButtonFunction.L1_LB)

    fun getR1RBIcon(): String = getIcon(ButtonFunction.R1_RB)

    /**
     * Expects a key code from a KeyEvent; for example, KEYCODE_BUTTON_A returns true only when the
     * swap is on.
     */
    fun isConfirmKey(keyCode: Int): Boolean = isKeyMatched(keyCode, ButtonFunction.CONFIRM)

    fun isCancelKey(keyCode: Int): Boolean = isKeyMatched(keyCode, ButtonFunction.CANCEL)

    fun isL1LBKey(keyCode: Int): Boolean = isKeyMatched(keyCode, ButtonFunction.L1_LB)

    fun isR1RBKey(keyCode: Int): Boolean = isKeyMatched(keyCode, ButtonFunction.R1_RB)
}
