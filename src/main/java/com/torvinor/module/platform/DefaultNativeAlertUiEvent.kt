/*
 * Launches AlertActivity with an ALTER_CLASS extra naming "Common.AlertNative", supplies a new
 * CommonPresenter for interfaceId, and closes by finishing the given activity.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

/**
 * Description: DefaultNativeAlertUiEvent
 */
class DefaultNativeAlertUiEvent(interfaceId: String) :
    BaseActivityComboUIEvent<CommonPresenter>(interfaceId) {

    override fun show() {
        val balanceActivity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(balanceActivity, AlertActivity::class.java)
        intent.putExtra("ALTER_CLASS", "Common.AlertNative")
        // With CLEAR_TOP, an AlertActivity already in the task is reused and everything above it
        // is cleared, instead of a second alert being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(balanceActivity, intent)
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        return CommonPresenter(interfaceId)
    }

    override fun closeActivity(activity: Activity) {
        activity.finish()
    }

}
