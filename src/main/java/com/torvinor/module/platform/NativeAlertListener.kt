package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

/**
 * Forwards back presses to the alert action.
 */
class NativeAlertListener(private val alterAction: CommonUIManager.IAlertAction) :
    DefaultActivityLikeListener() {
    override fun onBackPressed() {
        // Only back press is forwarded; other lifecycle calls keep the default behaviour.
        alterAction.onBackPressed()
    }

}
