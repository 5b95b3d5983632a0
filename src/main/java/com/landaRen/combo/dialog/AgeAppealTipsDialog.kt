/*
 * Shows an AlertDialog whose whole content is an AgeAppealTipsDialogLayout built from the title,
 * tip and button texts. The listener is handed to that layout in init, so the layout, not the
 * dialog, forwards button clicks to it.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaren.combo.views.AgeAppealTipsDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AgeAppealTipsDialog(
    context: Context,
    listener: AgeAppealTipsDialogLayout.OnClickListener?,
    titleText: String,
    tipText1: String,
    tipText2: String,
    underBtnText: String,
    upBtnText: String
) : AlertDialog(context) {

    @JvmField
    val mLayout = AgeAppealTipsDialogLayout(
        context,
        titleText,
        tipText1,
        tipText2,
        underBtnText,
        upBtnText
    )

    init {
        mLayout.setOnClickListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        // When the shared director is set and reports index 0 as redirected, it receives the call
        // and the normal setup below is skipped.
        if(runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }

        super.onCreate(savedInstanceState)
        val window = window
        // The window is read before setContentView, and WindowUtils runs only when it is not null.
        setContentView(mLayout)
        if (window != null) WindowUtils.onWindowCreate(window)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
