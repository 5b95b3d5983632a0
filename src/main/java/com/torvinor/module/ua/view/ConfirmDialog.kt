/*
 * Shows the confirm layout in an alert dialog whose window is sized to a fixed design width and
 * set to hide the system bars. onCreate sets up the window before setting the content view, and
 * the m__m director may take over the whole method.
 */
package com.torvinor.module.ua.view

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ConfirmDialog(context: Context) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        window?.let { win ->
            WindowUtils.onWindowCreate(win)
            // Fixed design width of 560; the height follows the layout's content.
            win.setLayout(ScreenUtils.getDesignPx(win.context, 560f), ViewGroup.LayoutParams.WRAP_CONTENT)
            // The immersive flags hide the status and navigation bars while LAYOUT_STABLE keeps
            // insets steady, so the content lays out as if the bars were absent.
            win.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        setContentView(ConfirmLayout(context))
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
