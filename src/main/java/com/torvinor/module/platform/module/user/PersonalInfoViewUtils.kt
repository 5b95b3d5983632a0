/*
 * Opens the personal-info web dialog over the current activity, and broadcasts the close URL on
 * the uniwebview channel once that dialog is detached from its window.
 */
package com.torvinor.module.platform.module.user

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.InvokeNotify

object PersonalInfoViewUtils {

    const val UNI_WEBVIEW = "uniwebview"

    const val UNI_WEBVIEW_CLOSE = "uniwebview://close"

    fun open(url: String) {

        val activity = ComboApplication.getCurrentActivity()

        PersonalInfoWebDialog(activity, url).show()
    }

    fun onClose() {
        InvokeNotify.notify(UNI_WEBVIEW, UNI_WEBVIEW_CLOSE)
    }
}
