/*
 * Sets a window to cover the whole screen, full-screen with transparent status and navigation
 * bars, a background colour from UIConfigCenter and no dimming, unless m__m redirects index 0 to
 * the patch.
 */
package com.torvinor.support.base.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.StatusBarUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object WindowUtils {
    // Hotfix dispatcher; a redirected method index is handled by the patch instead
    @JvmField
    var m__m: RuntimeDirector? = null

    fun onWindowCreate(window: Window) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(window))
            return
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(UIConfigCenter.Colors.DIM_BACKGROUND))
        // With a dim amount of 0, the FLAG_DIM_BEHIND added below darkens nothing behind the
        // window.
        window.setDimAmount(0.0f)

        //全屏显示
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(Color.TRANSPARENT)
        window.setWindowAnimations(-1)

        // ADJUST_RESIZE resizes the layout when the keyboard opens; STATE_HIDDEN keeps the
        // keyboard hidden when the window comes up.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )

        StatusBarUtils.setTransparent(window)
    }
}
