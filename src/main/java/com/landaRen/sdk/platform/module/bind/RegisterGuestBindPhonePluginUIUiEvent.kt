/*
 * Plugin UI event for the "Login.PhoneBind" interface. show() launches SdkActivity with
 * NewGuestBindPhoneActivity named as its model. closeActivity finishes whatever activity it is
 * given, and the presenter passed in at construction is returned as the lifecycle presenter.
 */
package com.landaRen.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

class RegisterGuestBindPhonePluginUIUiEvent(private val presenter: NewGuestBindPhonePresenter) :
    BaseActivityComboUIEvent<NewGuestBindPhonePresenter>("Login.PhoneBind") {
    override fun closeActivity(activity: Activity) {
        activity.finish()

    }

    override fun show() {
        val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity")
        // CLEAR_TOP drops any activities above an existing SdkActivity in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        ComboApplication.getCurrentActivity().startActivity(intent)
    }

    override fun getLifecyclePresenter(): NewGuestBindPhonePresenter {
        return presenter
    }
}
