/*
 * Contract for the receiver that WindowFocusManager forwards window focus changes, key events and
 * generic motion events to. The Boolean results are what the manager's dispatch methods return.
 */
package app.config3

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

interface WindowFocusCallback {

    fun onWindowFocusChanged(hasFocus: Boolean, decorView: View?)

    /**
     * 按键事件回调
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean

    /**
     * 通用运动事件回调
     */
    fun dispatchGenericMotionEvent(ev: MotionEvent?): Boolean
}
