/*
 * Forwards back presses received by this activity-like listener to the supplied action's
 * onBackPressed.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener

internal class AlertCheckBoxListener(private val action: AlertCheckBoxAction)
    : DefaultActivityLikeListener() {
    override fun onBackPressed() {
        this.action.onBackPressed()
    }
}
