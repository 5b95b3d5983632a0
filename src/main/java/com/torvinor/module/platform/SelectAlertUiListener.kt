/*
 * Routes back presses from the select alert's activity-like lifecycle to the action's own back
 * handler.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

internal class SelectAlertUiListener(private val action: SelectAlertAction) : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        action.onBackPressed()
    }
}
