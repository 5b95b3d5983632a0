/*
 * Forwards back presses delivered to this activity-like listener to the confirm action's
 * onBackPressed.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

internal class ConfirmUIListener(private val action: CommonUIManager.IConfirmAction) : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        this.action.onBackPressed()
    }
}
