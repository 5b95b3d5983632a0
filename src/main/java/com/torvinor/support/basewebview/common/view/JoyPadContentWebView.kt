/*
 * A WebView base that intercepts gamepad and joystick input before the normal WebView dispatch.
 * Joystick motion events and gamepad key events first go to overridable hooks; only when a hook
 * returns false are they passed to the superclass dispatch, and either way the event is reported
 * as consumed. Flags in JoyPadConfig decide two things: whether a configured face button runs a
 * replaceable close processor, and whether combo mode lets events reach the page. When attached,
 * the view makes itself focusable and requests focus so that key events arrive here.
 */
package com.torvinor.support.basewebview.common.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.torvinor.framework.utils.ComboLog as LogUtils

abstract class JoyPadContentWebView(context: Context) : BaseContentWebView(context) {

    companion object {
        /**
         * Shared by every instance and bound to the main looper, so posted work runs on the UI
         * thread.
         */
        var mMainHandler: Handler = Handler(Looper.getMainLooper())
    }

    /**
     * This is the default close action. It calls onBackPressed and reports the key as handled only
     * when the view's context is an Activity; otherwise it returns false, and the key goes on to
     * the superclass dispatch.
     */
    private var mJoyPadCloseEventProcessor: IJoyPadCloseEventProcessor =
        object : IJoyPadCloseEventProcessor {
            override fun onJoyPadCloseEvent(): Boolean {
                val context = context
                if (context is Activity) {
                    context.onBackPressed()
                    return true
                }
                return false
            }
        }

    init {
        // The post defers notifySetJoyPad to a later pass of the main looper rather than running
        // it inside construction.
        mMainHandler.post {
            JoyPadConfig.notifySetJoyPad()
        }
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        event?.let {
            // A bitmask test: the source must contain every bit of SOURCE_CLASS_JOYSTICK.
            if (it.source and InputDevice.SOURCE_CLASS_JOYSTICK == InputDevice.SOURCE_CLASS_JOYSTICK) {
                if (!dispatchJoyStickGenericMotionEvent(it)) {
                    super.dispatchGenericMotionEvent(it)
                }
                // The event is reported consumed even when the hook declined and the superclass
                // did not use it.
                return true
            }
        }
        return super.dispatchGenericMotionEvent(event)
    }

    open fun dispatchJoyStickGenericMotionEvent(event: MotionEvent): Boolean {
        // Returns true, which hides the event from the WebView, unless combos are enabled.
        return !JoyPadConfig.joyPadComboEnable
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            if (it.source and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD) {
                if (!dispatchJoyPadKeyEvent(it)) {
                    super.dispatchKeyEvent(it)
                }
                LogUtils.d("JoyPadContentWebView dispatchKeyEvent $this: ${it.keyCode}, ${it.action}")
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    open fun dispatchJoyPadKeyEvent(event: KeyEvent): Boolean {
        when {
            JoyPadConfig.joyPadCloseEnable -> {
                if (isJoyPadCloseKeyDown(event)) {
                    // A false result from the processor lets the close key fall through to the
                    // superclass dispatch.
                    return mJoyPadCloseEventProcessor.onJoyPadCloseEvent()
                }
            }
        }
        // The same combo rule as for joystick motion applies to any key that did not close the
        // view.
        return !JoyPadConfig.joyPadComboEnable
    }

    open fun setJoyPadCloseEventProcessor(processor: IJoyPadCloseEventProcessor) {
        mJoyPadCloseEventProcessor = processor
    }

    fun isJoyPadCloseKeyDown(event: KeyEvent): Boolean {
        // Types 0 to 3 map to buttons A, B, X and Y, and any other value never closes. Only
        // ACTION_DOWN counts: with type 1, pressing B closes, while the B release falls through to
        // the combo rule.
        return when (JoyPadConfig.joyPadCloseButtonType) {
            0 -> {
                event.keyCode == KeyEvent.KEYCODE_BUTTON_A
            }
            1 -> {
                event.keyCode == KeyEvent.KEYCODE_BUTTON_B
            }
            2 -> {
                event.keyCode == KeyEvent.KEYCODE_BUTTON_X
            }
            3 -> {
                event.keyCode == KeyEvent.KEYCODE_BUTTON_Y
            }
            else -> false
        } && event.action == KeyEvent.ACTION_DOWN
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isFocusable = true
        // Focusable in touch mode lets requestFocus succeed after touch interaction. The focus
        // highlight is only switched off on API 26 and above, where the property exists.
        isFocusableInTouchMode = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            defaultFocusHighlightEnabled = false
        }
        requestFocus()
    }
}
