/*
 * Shows a full-screen dialog with no action bar whose only content is a OneButtonTitleDialogLayout
 * built from the constructor's title, content, button text and click listener; touches outside it
 * are ignored, but it can still be cancelled.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class OneButtonTitleDialog(
    context: Context,
    title: String,
    content: String,
    buttonText: String,
    clickListener: OneButtonTitleDialogLayout.OnClickListener
) : AlertDialog(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen) {
    val mLayout: OneButtonTitleDialogLayout = OneButtonTitleDialogLayout(
        context, title, content, buttonText, clickListener
    )
        get() {
            // When the companion m__m is set and isRedirect(0) is true, the layout comes from
            // invocationDispatch instead of the stored field; otherwise the field built at
            // construction is returned.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as OneButtonTitleDialogLayout
            }
            return field
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Slot 1 covers onCreate; when it redirects, super.onCreate and all the setup below are
        // skipped.
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        val window = window
        setContentView(mLayout)
        // Runs after setContentView; the !! asserts that the dialog already has a window at this
        // point.
        WindowUtils.onWindowCreate(window!!)

        // Touches outside do not dismiss the dialog, but since it stays cancelable a cancel
        // request such as the back key still closes it.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
