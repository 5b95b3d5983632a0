package com.landaren.sora.web.core.helper

import android.app.Activity
import android.view.WindowManager

/**
 * Lets the page's screen shrink above the soft keyboard so inputs stay visible.
 */
object WebViewHelper {
    fun attach(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
