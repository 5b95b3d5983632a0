/*
 * Shows a dialog in the LoadingDialog style whose content is an AutoLoginNoticeNewLayout; it
 * cannot be dismissed by touching outside it. On Android 9 and up, its window may extend into the
 * display cutout on the short edges. In onCreate, when m__m is set and isRedirect(0) is true,
 * invocationDispatch receives the saved state and all of the normal setup is skipped, including
 * super.onCreate.
 */
package com.landaRen.sdk.platform.common.view

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.landaRen.sdk.platform.R
import com.landaRen.sdk.platform.module.login.view.AutoLoginNoticeNewLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PreLoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        var runtimeDirector: RuntimeDirector? = m__m
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                runtimeDirector?.invocationDispatch(0, this, arrayOf(savedInstanceState))
                return
            }
        }
        super.onCreate(savedInstanceState)

        setContentView(AutoLoginNoticeNewLayout(context))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams? = window?.attributes
            //LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 允许内容在刘海屏手机的短边上扩展到刘海区域 (需要Android P)
            lp?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES //(需要Android P [9.0]及以上的版本)
            // The attributes must be assigned back for the new cutout mode to reach the window;
            // when window is null, both calls do nothing.
            window?.attributes = lp
        }

        setCanceledOnTouchOutside(false)
    }
}
