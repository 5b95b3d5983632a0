/*
 * Presents the confirm screen by launching ConfirmActivity from the current activity, supplies a
 * new CommonPresenter keyed by interfaceId, and closes by finishing the given activity; the intent
 * carries no extras.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

/**
 * Description : CoverConfirmUiEvent
 * ui用户界面实现类
 */
class CoverConfirmUiEvent(interfaceId: String) :
    BaseActivityComboUIEvent<CommonPresenter>(interfaceId) {

    override fun show() {
        val balanceActivity = ComboApplication.getCurrentActivity()
        // A null current activity makes show a silent no-op, and nothing is queued for later.
        if (balanceActivity != null) {
            val intent = Intent(balanceActivity, ConfirmActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(balanceActivity, intent)
        }
    }

    override fun getLifecyclePresenter(): CommonPresenter {
        return CommonPresenter(interfaceId)
    }

    override fun closeActivity(activity: Activity) {
        activity.finish()
    }
}
