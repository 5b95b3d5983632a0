/*
 * Shows the confirm UI by launching ConfirmActivity from the current activity. It closes by
 * finishing the given activity, and supplies a CommonPresenter built from this event's
 * interfaceId.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

internal class DefaultConfirmUIEvent(elementId: String) : BaseActivityComboUIEvent<CommonPresenter>(elementId) {

    override fun getLifecyclePresenter(): CommonPresenter {
        return CommonPresenter(interfaceId)
    }

    override fun closeActivity(activity: Activity) {
        activity.finish()
    }

    public override fun show() {
        val activity = ComboApplication.getCurrentActivity()
        // With no current activity there is nothing to launch from, so show does nothing.
        if (activity != null) {
            val intent = Intent(activity, ConfirmActivity::class.java)
            // CLEAR_TOP reuses an existing ConfirmActivity in the task instead of stacking another
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(activity, intent);
        }
    }
}
