/*
 * Holds one process-wide flag without synchronization; it is false until setFloatWindow sets it.
 */
package wallet

/**
 * 游戏是否处于悬浮窗（小窗）模式
 */
object FloatWindowController {
    private var floatWindow = false

    fun setFloatWindow(isFloatWindow: Boolean) {
        floatWindow = isFloatWindow
    }

    fun isFloatWindow(): Boolean = floatWindow
}
