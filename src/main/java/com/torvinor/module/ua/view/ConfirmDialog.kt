package com.torvinor.module.ua.view

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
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
        // The window is sized after the base onCreate, then the content is set once the window is
        // configured.
        super.onCreate(savedInstanceState)
        window?.let { win ->
            WindowUtils.onWindowCreate(win)
            // Fixed design width of 560; -2 is WRAP_CONTENT, so the height follows the layout's
            // content.
            win.setLayout(ScreenUtils.getDesignPx(win.context, 560f), -2)
            win.decorView.systemUiVisibility = 3846
        }
        setContentView(ConfirmLayout(context))
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
