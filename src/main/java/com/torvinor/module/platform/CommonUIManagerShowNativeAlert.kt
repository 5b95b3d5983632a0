/*
 * An activity-like listener whose only override forwards back presses to the IAlertAction given at
 * construction.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

class CommonUIManagerShowNativeAlert(private val alterAction: CommonUIManager.IAlertAction) :
    DefaultActivityLikeListener() {
    override fun onBackPressed() {
        alterAction.onBackPressed()
    }
}
