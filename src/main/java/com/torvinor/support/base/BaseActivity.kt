/*
 * Base activity that checks the app status before any setup. When AppStatusManager reports the app
 * was force-killed, the activity finishes itself. Otherwise it runs onCreateSafe, which removes
 * the title bar, applies WindowUtils, stretches the window to full screen and makes any touch on
 * the decor view hide the keyboard.
 */
package com.torvinor.support.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.AppStatusManager

open class BaseActivity : BaseLifeCyleActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        validateAppStatus(savedInstanceState)
    }

    /**
     * Subclasses should put their setup in onCreateSafe rather than in onCreate. onCreateSafe is
     * skipped when the app status is STATUS_FORCE_KILLED.
     */
    private fun validateAppStatus(savedInstanceState: Bundle?) {
        val appStatusManager = AppStatusManager.getInstance()
        if (appStatusManager.appStatus == AppStatusManager.AppStatus.STATUS_FORCE_KILLED) {
            finish()
        } else {
            onCreateSafe(savedInstanceState)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun onCreateSafe(savedInstanceState: Bundle?) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Runs after requestWindowFeature, which must be called before content is added.
        WindowUtils.onWindowCreate(window)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.decorView.setOnTouchListener { v, event ->
            com.landaRen.support.utils.Tools.hideKeyboard(this@BaseActivity)
            // Returning true consumes the touch on the decor view after hiding the keyboard.
            true
        }
    }
}
