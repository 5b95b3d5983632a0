/*
 * Shows a floating tip dialog anchored to the top centre of the screen, with a transparent
 * background and no visible dimming. In portrait it sits just below the status bar; in other
 * orientations it is pushed slightly down and shifted sideways by the status and navigation bar
 * sizes. All of this setup runs in onCreate unless slot 0 of m__m redirects it.
 */
package com.landaren.combo.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StatusBarUtils
import com.landaren.combo.views.TipsLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

//悬浮弹窗
class TipsDialog(private val mActivity: Activity, tips: String) :
    AlertDialog(mActivity) {
    /**
     * Built once in the constructor from the tip text and reused each time onCreate sets the
     * content.
     */
    private val mLayout: TipsLayout = TipsLayout(mActivity, tips)

    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        // Only an activity that requested exactly SCREEN_ORIENTATION_PORTRAIT takes this branch;
        // unspecified or sensor-based orientations fall to the else branch.
        if (mActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Falls back to a design offset when the status bar height is unknown
            val statusBarHeight = ScreenUtils.getStatusBarHeight(mActivity)
            window?.attributes?.apply {
                if (statusBarHeight > 0) {
                    // With TOP gravity, y is measured from the top edge, so a 72 px status bar
                    // places the dialog 72 px down.
                    this.y = statusBarHeight
                } else {
                    this.y = ScreenUtils.getDesignPx(context, 16f)
                }
            }
        } else {
            window?.attributes?.y = ScreenUtils.getDesignPx(context, 8f)
            // With CENTER_HORIZONTAL, x shifts the dialog from the centre; for example, a 72 px
            // status bar and a 126 px navigation bar give x = -54, and without a navigation bar x
            // is 72.
            window?.attributes?.x =
                if (ScreenUtils.checkDeviceHasNavigationBar(mActivity)) {
                    ScreenUtils.getStatusBarHeight(mActivity) - ScreenUtils.getNavigationBarHeight(
                        mActivity
                    )
                } else {
                    ScreenUtils.getStatusBarHeight(mActivity)
                }
        }
        //去掉灰色背景
        window?.setDimAmount(0f)
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Dim amount is already 0, so FLAG_DIM_BEHIND adds no visible shade behind the dialog.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setWindowAnimations(-1)

        // Keeps the keyboard hidden when the dialog opens and resizes the window if the keyboard
        // appears.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        StatusBarUtils.setTransparent(window)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
