/*
 * An activity-backed UI event registered as "Common.Alert". show launches AlertActivity from the
 * current foreground activity, and closing finishes the given activity. Its lifecycle presenter is
 * a CommonPresenter bound to this event's interfaceId.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

class CommonUIManagerShowCoverAlertUiEvent : BaseActivityComboUIEvent<CommonPresenter>("Common.Alert") {
    override fun show() {
        // With no current activity there is nothing to launch from, so show returns silently and
        // no alert appears.
        val currentActivity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(
            currentActivity,
            AlertActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(currentActivity, intent)
    }

    override fun closeActivity(activity: Activity) {
        activity.finish()
    }

    /**
     * Each call builds a new presenter; only interfaceId links it to this event.
     */
    override fun getLifecyclePresenter(): CommonPresenter {
        return CommonPresenter(
            interfaceId
        )
    }
}
