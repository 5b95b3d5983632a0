package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

/**
 * Forwards back presses to the select alert action.
 */
class SelectAlertUi(private val action: SelectAlertUiAction) :
    DefaultActivityLikeListener() {

    override fun onBackPressed() {
        // Only back press is forwarded; the action also interrupts the UI stack.
        action.onBackPressed()
    }

}
