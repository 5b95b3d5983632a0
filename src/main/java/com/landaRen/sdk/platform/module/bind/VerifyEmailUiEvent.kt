/*
 * Plugin UI event for "Login.SafePhoneEmailVerify", the interface name that
 * VerifyEmailGetCaptchaCallback looks up to relabel its button. show() launches SdkActivity with
 * NewVerifyEmailActivity as its model and passes the uid, token and email as extras. The presenter
 * given at construction is returned to the element handlers that call getLifecyclePresenter.
 */
package com.landaRen.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent

class VerifyEmailUiEvent(
    private val presenter: NewVerifyEmailPresenter, private val uid: String,
    private val token: String,
    private val email: String,
) :
    BaseActivityComboUIEvent<NewVerifyEmailPresenter>("Login.SafePhoneEmailVerify") {
    override fun closeActivity(activity: Activity) {
        activity.finish()

    }

    override fun show() {
        val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.bind.NewVerifyEmailActivity")
        intent.putExtra("uid", uid)
        intent.putExtra("token", token)
        intent.putExtra("email", email)
        // Unlike the guest phone-bind event, this launch does not set CLEAR_TOP.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ComboApplication.getCurrentActivity().startActivity(intent)
    }

    override fun getLifecyclePresenter(): NewVerifyEmailPresenter {
        return presenter
    }
}
