package app.util

/**
 * Only onKeyboardVisibilityChanged is required; it fires when an IME animation ends with changed
 * visibility or height.
 */
interface KeyboardListener {

    /**
     * 键盘动画事件
     *
     * @param isShow 键盘是否弹出
     * @param keyboardHeight 键盘高度,单位px
     */
    fun onKeyboardVisibilityChanged(isShow: Boolean, keyboardHeight: Int)

    /**
     * 键盘高度变化
     */
    fun onKeyboardHeightChanged(isShow : Boolean, currentKeyboardHeight : Int) {}

    /**
     * 键盘动画事件
     *
     */
    fun onKeyboardAnimated(hiddenToShow : Boolean, keyboardHeight: Int, animationDuration: Long) {}
}
