/*
 * An activity-like listener whose only override forwards back presses to the
 * CommonUIManagerShowSelectAlertUiAction given at construction.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

class CommonUIManagerShowSelectAlertUi(private val action: CommonUIManagerShowSelectAlertUiAction) :
    DefaultActivityLikeListener() {
    override fun onBackPressed() {
        action.onBackPressed()
    }
}
