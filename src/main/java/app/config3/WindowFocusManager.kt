/*
 * Process-wide singleton that holds at most one WindowFocusCallback and forwards focus, key and
 * generic motion events to it. Setting a listener replaces the previous one. Both dispatch methods
 * return false while no listener is set.
 */
package app.config3

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

/**
 * 窗口焦点管理
 */
object WindowFocusManager {

    private var listener: WindowFocusCallback? = null

    /**
     * Clears the listener and the isFocused flag, so later events go nowhere until setListener is
     * called again.
     */
    fun reset() {
        listener = null
        isFocused = false
    }

    var isFocused = false
    /**
     * 调度通用运动事件
     */
    fun dispatchGenericMotion(ev: MotionEvent): Boolean {
        return listener?.dispatchGenericMotionEvent(ev) == true
    }
    /**
     * 调度按键事件
     */
    fun dispatchKey(event: KeyEvent): Boolean {
        return listener?.dispatchKeyEvent(event) == true
    }
    /**
     * 调度窗口焦点变更
     */
    fun dispatchWindowFocus(hasFocus: Boolean, decorView: View?) {
        // Only a focus gain changes the flag, so it stays true after focus is lost until reset is
        // called.
        if (hasFocus) {
            isFocused = true
        }
        listener?.onWindowFocusChanged(hasFocus, decorView)
    }

    /**
     * 窗口焦点变更事件监听
     */
    fun setListener(listener: WindowFocusCallback) {
        this.listener = listener
    }
}
