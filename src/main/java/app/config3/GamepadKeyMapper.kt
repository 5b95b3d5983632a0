package app.config3

import app.res.AppResources
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 统一管理不同手柄类型对应的按键图片资源
 */
object GamepadKeyMapper {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 获取退出云游按键资源
     */
    fun getCloseKeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 1)) {
            return runtimeDirector.invocationDispatch("28f26a90", 1, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> AppResources.DrawableRes2.controller_key_ps4_close
            GamepadType.PS5 -> AppResources.DrawableRes2.controller_key_ps5_close
            GamepadType.XBox -> AppResources.DrawableRes2.controller_key_xbox_close
            GamepadType.Logitech -> AppResources.DrawableRes2.controller_key_logitech_close
            else -> AppResources.DrawableRes2.controller_key_ps4_close
        }
    }

    /**
     * 获取 L1 键映射图
     */
    fun getGuideL1KeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 2)) {
            return runtimeDirector.invocationDispatch("28f26a90", 2, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> AppResources.DrawableRes2.guide_controller_key_ps4_l1
            GamepadType.PS5 -> AppResources.DrawableRes2.guide_controller_key_ps5_l1
            GamepadType.XBox -> AppResources.DrawableRes2.guide_controller_key_xbox_lb
            GamepadType.Logitech -> AppResources.DrawableRes2.guide_controller_key_logitech_l1
            else -> AppResources.DrawableRes2.guide_controller_key_ps4_l1
        }
    }

    /**
     * 获取 OPTION 键映射图
     */
    fun getGuideOptionKeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 3)) {
            return runtimeDirector.invocationDispatch("28f26a90", 3, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> AppResources.DrawableRes2.guide_controller_key_ps4_option
            GamepadType.PS5 -> AppResources.DrawableRes2.guide_controller_key_ps5_option
            GamepadType.XBox -> AppResources.DrawableRes2.guide_controller_key_xbox_option
            GamepadType.Logitech -> AppResources.DrawableRes2.guide_controller_key_logitech_option
            else -> AppResources.DrawableRes2.guide_controller_key_ps4_option
        }
    }

    /**
     * 获取引导动画中的手柄图片
     */
    fun getAnimationGuideKeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 0)) {
            return runtimeDirector.invocationDispatch("28f26a90", 0, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> AppResources.DrawableRes2.animation_guide_controller_ps4
            GamepadType.PS5 -> AppResources.DrawableRes2.animation_guide_controller_ps5
            GamepadType.XBox -> AppResources.DrawableRes2.animation_guide_controller_xbox
            GamepadType.Logitech -> AppResources.DrawableRes2.animation_guide_controller_logitech
            else -> AppResources.DrawableRes2.animation_guide_controller_ps4
        }
    }

    /**
     * 获取 floatball L1 按键资源
     */
    fun getFloatballL1KeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 4)) {
            return runtimeDirector.invocationDispatch("28f26a90", 4, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> AppResources.DrawableRes2.floatball_controller_key_ps4_l1
            GamepadType.PS5 -> AppResources.DrawableRes2.floatball_controller_key_ps5_l1
            GamepadType.XBox -> AppResources.DrawableRes2.floatball_controller_key_xbox_lb
            GamepadType.Logitech -> AppResources.DrawableRes2.floatball_controller_key_logitech_l1
            else -> AppResources.DrawableRes2.floatball_controller_key_ps4_l1
        }
    }

    /**
     * 获取 floatball OPTION 键资源
     */
    fun getFloatballOptionKeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 5)) {
            return runtimeDirector.invocationDispatch("28f26a90", 5, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> AppResources.DrawableRes2.floatball_controller_key_ps4_option
            GamepadType.PS5 -> AppResources.DrawableRes2.floatball_controller_key_ps5_option
            GamepadType.XBox -> AppResources.DrawableRes2.floatball_controller_key_xbox_option
            GamepadType.Logitech -> AppResources.DrawableRes2.floatball_controller_key_logitech_option
            else -> AppResources.DrawableRes2.floatball_controller_key_ps4_option
        }
    }
}
