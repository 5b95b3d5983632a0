/*
 * A UI event registered as "Common.AlertNative". It opens AlertActivity from the current
 * foreground activity and tags the intent with this interface name under "ALTER_CLASS". Closing
 * finishes the activity, and each presenter is a CommonPresenter bound to interfaceId.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

class CommonUIManagerShowDefaultNativeAlertUiEvent(private val needAdapterCompliance: Boolean) : BaseActivityComboUIEvent<CommonPresenter>("Common.AlertNative") {
    override fun show() {
        // With no current activity, show returns silently and nothing is launched.
        val currentActivity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(
            currentActivity,
            AlertActivity::class.java
        )
        intent.putExtra(
            "ALTER_CLASS",
            "Common.AlertNative"
        )
        // With CLEAR_TOP, if an AlertActivity is already in the task, the activities above it are
        // cleared instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // When false, the extra is left out rather than set, so readers get whatever default they
        // pass to getBooleanExtra.
        if (needAdapterCompliance) {
            intent.putExtra("need_adapter_compliance", true)
        }
        startActivity(currentActivity, intent)
    }

    override fun closeActivity(activity: Activity) {
        activity.finish()
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        return CommonPresenter(interfaceId)
    }
}
