/*
 * Wraps an AppCompat edit field so game code gets plain callbacks: the full current text on each
 * change, the raw key code and action for each key event, and the editor action id. The init block
 * registers three platform listeners, and these forward to three function-typed fields. Those
 * fields start as no-op objects and are swapped through the three setters. Each method and
 * accessor first asks its class's static RuntimeDirector whether to redirect, and the shown body
 * runs only when that director is null or declines.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog

class GameInputView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatEditText(context, attributeSet, defStyleAttr) {
    /**
     * Placeholder until setInputListener is called; without a redirect it ignores the text, so
     * changes before that reach no one.
     */
    private object DefaultInputListener : (String) -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(text: String) {
            val director = m__m
            if (director != null && director.isRedirect("70f5035d", 0)) {
                director.invocationDispatch("70f5035d", 0, this, text)
                return
            }
        }
    }

    /**
     * Placeholder key callback; apart from the redirect check, onKeyEvent does nothing.
     */
    private object DefaultKeyListener : (Int, Int) -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(keyCode: Int, action: Int) {
            onKeyEvent(keyCode, action)
        }

        private fun onKeyEvent(keyCode: Int, action: Int) {
            val director = m__m
            if (director != null && director.isRedirect("32c29143", 0)) {
                director.invocationDispatch("32c29143", 0, this, keyCode, action)
                return
            }
        }
    }

    /**
     * Placeholder editor-action callback that drops the action id unless redirected.
     */
    private object DefaultEditorActionListener : (Int) -> Unit {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(actionId: Int) {
            val director = m__m
            if (director != null && director.isRedirect("4cb24cc1", 0)) {
                director.invocationDispatch("4cb24cc1", 0, this, actionId)
                return
            }
        }
    }

    companion object {
        const val DELETE_CHAR = '\u007f'

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Read by InputTextWatcher on every text change; replaced only through setInputListener.
     */
    private var inputListener: (String) -> Unit = DefaultInputListener

    /**
     * Gets the key code and KeyEvent action from InputKeyListener, for key down and key up alike.
     */
    private var onKeyListener: (Int, Int) -> Unit = DefaultKeyListener

    private var onEditorActionListener: (Int) -> Unit = DefaultEditorActionListener

    fun setInputListener(listener: (String) -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect("2b958986", 0)) {
            director.invocationDispatch("2b958986", 0, this, listener)
            return
        }
        inputListener = listener
    }

    /**
     * Overloads View.setOnKeyListener by parameter type: a (Int, Int) -> Unit argument lands here
     * and only swaps the stored callback, leaving the platform listener from init registered.
     */
    fun setOnKeyListener(onKeyListener: (Int, Int) -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect("2b958986", 1)) {
            director.invocationDispatch("2b958986", 1, this, onKeyListener)
            return
        }
        this.onKeyListener = onKeyListener
    }

    /**
     * Like setOnKeyListener, this only replaces the stored callback that InputEditorActionListener
     * calls.
     */
    fun setOnEditorActionListener(onEditorActionListener: (Int) -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect("2b958986", 2)) {
            director.invocationDispatch("2b958986", 2, this, onEditorActionListener)
            return
        }
        this.onEditorActionListener = onEditorActionListener
    }

    /**
     * These arguments are View.OnKeyListener and TextView.OnEditorActionListener objects, so the
     * calls resolve to the platform setters, not the function-typed overloads above. The platform
     * listeners read the fields when an event arrives, so later setter calls take effect without
     * registering again.
     */
    init {
        addTextChangedListener(InputTextWatcher(this))

        setOnKeyListener(InputKeyListener(this))

        setOnEditorActionListener(InputEditorActionListener(this))
    }

    private class InputTextWatcher(private val view: GameInputView) : TextWatcher {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Does nothing unless redirected; the watcher only acts in onTextChanged.
         */
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            val director = m__m
            if (director != null && director.isRedirect("-63a6bb6d", 1)) {
                director.invocationDispatch("-63a6bb6d", 1, this, text, start, count, after)
            }
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            val director = m__m
            if (director != null && director.isRedirect("-63a6bb6d", 2)) {
                director.invocationDispatch("-63a6bb6d", 2, this, text, start, before, count)
                return
            }
            // Null text sends nothing, and empty text sends "". With a newline present the
            // newlines are removed, e.g. "abc\n" gives "abc".
            text?.toString()?.let {
                // 含换行符时去掉换行符后回调；本次新输入换行符时触发完成动作
                if (it.contains('\n')) {
                    // Only the value passed to the callback is stripped; the newline stays in the
                    // field's own text.
                    view.inputListener.invoke(it.replace("\n", ""))
                    // The range start to start + count covers only the characters this edit
                    // inserted. Typing Enter after "abc" gives start 3 and count 1, so the range
                    // is "\n" and DONE fires. Typing "e" at the end of "ab\ncd" sends "abcde", but
                    // the range is "e", so DONE does not fire.
                    if (it.subSequence(start, start + count).contains('\n')) {
                        // Goes through TextView.onEditorAction, which hands the id to the
                        // registered InputEditorActionListener and so to onEditorActionListener.
                        view.onEditorAction(EditorInfo.IME_ACTION_DONE)
                    }
                } else {
                    view.inputListener.invoke(text.toString())
                }
            }
        }

        /**
         * No-op unless redirected.
         */
        override fun afterTextChanged(text: Editable?) {
            val director = m__m
            if (director != null && director.isRedirect("-63a6bb6d", 0)) {
                director.invocationDispatch("-63a6bb6d", 0, this, text)
            }
        }
    }

    private class InputKeyListener(private val view: GameInputView) : View.OnKeyListener {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            val director = m__m
            if (director != null && director.isRedirect("-63a6bb6c", 0)) {
                // When redirected, the dispatched result is cast to Boolean and decides whether
                // the key is consumed.
                return director.invocationDispatch("-63a6bb6c", 0, this, v, keyCode, event) as Boolean
            }
            SoraLog.v("edittext setOnKeyListener:$keyCode,${event.action}")
            view.onKeyListener.invoke(keyCode, event.action)
            // False leaves the event unconsumed, so the field still handles the key itself, such
            // as typing or deleting.
            return false
        }
    }

    private class InputEditorActionListener(private val view: GameInputView) : TextView.OnEditorActionListener {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            val director = m__m
            if (director != null && director.isRedirect("-63a6bb6b", 0)) {
                return director.invocationDispatch("-63a6bb6b", 0, this, v, actionId, event) as Boolean
            }
            SoraLog.v("edittext setOnEditorActionListener:$actionId")
            view.onEditorActionListener.invoke(actionId)
            // False lets TextView go on with its own handling of this action id.
            return false
        }
    }
}
