/*
 * Presents the common alert by launching AlertActivity from the current activity, gives each
 * lifecycle a new CommonPresenter bound to this event's interfaceId, and closes by finishing the
 * given activity.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

/**
 * Description : CoverAlertUiEvent
 * ui用户界面实现类
 */
class CoverAlertUiEvent(interfaceId: String) :
    BaseActivityComboUIEvent<CommonPresenter>(interfaceId) {

    override fun show() {
        // With no current activity, show returns without launching anything.
        val balanceActivity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(balanceActivity, AlertActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(balanceActivity, intent)
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        return CommonPresenter(interfaceId)
    }

    override fun closeActivity(activity: Activity) {
        activity.finish()
    }
}
