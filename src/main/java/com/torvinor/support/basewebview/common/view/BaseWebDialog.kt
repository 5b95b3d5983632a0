/*
 * Serves as the base for full-screen, no-title dialogs that show web content over an Activity.
 * prepareWindow sets up the dialog window, but this class never calls it, so its settings apply
 * only when something invokes it. show hides the system bars and adds a watermark to the window,
 * and onStop removes that watermark, so the two form a pair. onStart applies the configured font
 * to the whole view tree under the decor view.
 */
package com.torvinor.support.basewebview.common.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.BaseLifeCyleDialog
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal

abstract class BaseWebDialog(val activity: Activity) :
        BaseLifeCyleDialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {

    fun prepareWindow() {
        ComboLog.d("Preparing window layout for web view dialog.")
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //禁止键盘弹出自动调整布局
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // The layout is neither resized nor panned when the soft keyboard opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        //进入全屏
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        //开启硬件加速
        window?.setFlags(
                0x01000000,
                0x01000000
        )
        //沿用Activity的刘海屏布局模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The activity's display-cutout mode is copied so the dialog uses the notch area the
            // same way the activity does.
            val mode = activity?.window?.attributes?.layoutInDisplayCutoutMode
            val layoutParams = window?.attributes
            layoutParams?.layoutInDisplayCutoutMode = mode!!
            // The attributes are assigned back because changing the copied LayoutParams alone does
            // not update the window.
            window?.attributes = layoutParams
        }
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)
    }


    fun hideSystemUI() {
        val decorView: View? = window?.decorView
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // When the user swipes the bars back in, the visibility change triggers this listener,
        // which sets the same immersive flags again so the bars hide once more.
        decorView?.setOnSystemUiVisibilityChangeListener { // Note that system bars will only be "visible" if none of the
            // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fonts are applied when the dialog starts, so the views added by that point get the
        // typeface.
        window?.decorView?.let { decorView ->
            ComboFontManager.applyFont(
                    decorView,
                    ComboFontManager.getFontEntirePath(decorView.context),
                    ComboFontManager.createTypeface(decorView.context)
            )
        }
    }

    override fun show() {
        super.show()
        // This runs after super.show, so the flags and the watermark act on the window as it is
        // shown.
        hideSystemUI()
        window?.let {
            ComboInternal.waterMarkModuleInternal()?.coverWaterMark(it)
        }
    }

    override fun onStop() {
        super.onStop()
        window?.let {
            // This undoes the watermark that show adds. Each show followed by a stop adds it once
            // and removes it once.
            ComboInternal.waterMarkModuleInternal()?.removeWaterMark(it)
        }
    }
}
