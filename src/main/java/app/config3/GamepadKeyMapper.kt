/*
 * Maps each GamepadType to the drawable resource ID for one controller key or image: the close
 * key, the L1 and OPTION keys in the guide and floatball views, and the controller picture in the
 * guide animation. Every method first checks m__m, and when it is set and isRedirect reports true
 * for that method's index, the method returns invocationDispatch's result cast to Int. Otherwise a
 * when picks the PS4, PS5, XBox or Logitech resource, and any other type gets the PS4 one. The
 * object keeps no state besides m__m, so the methods can be called in any order.
 */
package app.config3

import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 统一管理不同手柄类型对应的按键图片资源
 */
object GamepadKeyMapper {

    /**
     * Redirect hook shared by all six methods. It stays null unless assigned from outside, and
     * while it is null every method takes its local when branch.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 获取退出云游按键资源
     */
    fun getCloseKeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        // The id string is the same for every method here and the second argument tells them
        // apart; indices 0 to 5 are each used once in this object.
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 1)) {
            // The cast to Int throws if invocationDispatch hands back null or a non-Int value, so
            // whatever answers the redirect must return a resource ID.
            return runtimeDirector.invocationDispatch("28f26a90", 1, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> R.drawable.controller_key_ps4_close
            GamepadType.PS5 -> R.drawable.controller_key_ps5_close
            GamepadType.XBox -> R.drawable.controller_key_xbox_close
            // Any GamepadType value not listed above falls through to the PS4 close icon instead
            // of failing.
            GamepadType.Logitech -> R.drawable.controller_key_logitech_close
            else -> R.drawable.controller_key_ps4_close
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
            GamepadType.PS4 -> R.drawable.guide_controller_key_ps4_l1
            GamepadType.PS5 -> R.drawable.guide_controller_key_ps5_l1
            // XBox gets an lb resource for the L1 slot, while the other types use l1 names.
            GamepadType.XBox -> R.drawable.guide_controller_key_xbox_lb
            GamepadType.Logitech -> R.drawable.guide_controller_key_logitech_l1
            else -> R.drawable.guide_controller_key_ps4_l1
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
            GamepadType.PS4 -> R.drawable.guide_controller_key_ps4_option
            GamepadType.PS5 -> R.drawable.guide_controller_key_ps5_option
            GamepadType.XBox -> R.drawable.guide_controller_key_xbox_option
            GamepadType.Logitech -> R.drawable.guide_controller_key_logitech_option
            else -> R.drawable.guide_controller_key_ps4_option
        }
    }

    /**
     * 获取引导动画中的手柄图片
     */
    fun getAnimationGuideKeyRes(gamepadType: GamepadType): Int {
        val runtimeDirector = m__m
        // This method uses index 0 even though it is declared fourth, so the indices do not follow
        // declaration order.
        if (runtimeDirector != null && runtimeDirector.isRedirect("28f26a90", 0)) {
            return runtimeDirector.invocationDispatch("28f26a90", 0, this, gamepadType) as Int
        }
        return when (gamepadType) {
            GamepadType.PS4 -> R.drawable.animation_guide_controller_ps4
            GamepadType.PS5 -> R.drawable.animation_guide_controller_ps5
            GamepadType.XBox -> R.drawable.animation_guide_controller_xbox
            GamepadType.Logitech -> R.drawable.animation_guide_controller_logitech
            else -> R.drawable.animation_guide_controller_ps4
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
            GamepadType.PS4 -> R.drawable.floatball_controller_key_ps4_l1
            GamepadType.PS5 -> R.drawable.floatball_controller_key_ps5_l1
            // As in the guide mapping, XBox maps to its lb asset.
            GamepadType.XBox -> R.drawable.floatball_controller_key_xbox_lb
            GamepadType.Logitech -> R.drawable.floatball_controller_key_logitech_l1
            else -> R.drawable.floatball_controller_key_ps4_l1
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
            GamepadType.PS4 -> R.drawable.floatball_controller_key_ps4_option
            GamepadType.PS5 -> R.drawable.floatball_controller_key_ps5_option
            GamepadType.XBox -> R.drawable.floatball_controller_key_xbox_option
            GamepadType.Logitech -> R.drawable.floatball_controller_key_logitech_option
            else -> R.drawable.floatball_controller_key_ps4_option
        }
    }
}
