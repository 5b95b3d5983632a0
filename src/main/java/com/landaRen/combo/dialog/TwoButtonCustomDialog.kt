/*
 * Builds a two-button dialog from a TwoButtonCustomDialogLayout and routes its left and right
 * clicks through a ButtonClickForwarder to an optional external listener. The forwarder is
 * attached in init, so clicks are wired before onCreate makes the layout the content view. The
 * dialog and the forwarder each have their own companion m__m, checked per method at their own
 * slot numbers.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class TwoButtonCustomDialog(
    context: Context,
    listener: TwoButtonCustomDialogLayout.OnClickListener?,
    titleText: String,
    tipText: CharSequence,
    leftText: String,
    rightText: String
) : AlertDialog(context) {
    private val mLayout: TwoButtonCustomDialogLayout =
        TwoButtonCustomDialogLayout(context, titleText, tipText, leftText, rightText)

    init {
        // A null listener is accepted; the forwarder's safe calls then drop the clicks.
        mLayout.setOnClickListener(ButtonClickForwarder(listener))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        val window = window
        setContentView(mLayout)
        // The !! asserts that a window exists once setContentView has run.
        WindowUtils.onWindowCreate(window!!)
    }

    // Forwards layout button clicks to the optional external listener
    class ButtonClickForwarder(
        private val listener: TwoButtonCustomDialogLayout.OnClickListener?
    ) : TwoButtonCustomDialogLayout.OnClickListener {
        /**
         * Checks slot 0 of the forwarder's own m__m, which is separate from slot 0 of the dialog's
         * onCreate.
         */
        override fun onLeftButtonClick() {
            if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
            listener?.onLeftButtonClick()
        }

        /**
         * Slot 1 of the forwarder's m__m; if it is not redirected, the click reaches the listener
         * only when one was given.
         */
        override fun onRightButtonClick() {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY)
                return
            }
            listener?.onRightButtonClick()
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
