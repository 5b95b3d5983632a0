/*
 * Shows the guest phone-binding screen under interface id "Login.PhoneBind". When the intent's
 * "from_model" is "real_name", it fills in the temp account's login account and the intent's
 * "code", then starts binding through the presenter registered for that interface. An update
 * listener refreshes the graphic captcha when the captcha input element is updated, and backing
 * out reports failure to BindManager.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.view.GuestBindPhoneLayout
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * @Description 引导用户绑定手机号的绑定页面(游客绑定手机界面)
 **/
internal class NewGuestBindPhoneActivity(sdkActivity: SdkActivity, intent: Intent) :
        BaseInterfaceActivity("Login.PhoneBind", sdkActivity, intent) {

    private val mLayout: GuestBindPhoneLayout

    init {
        mLayout = GuestBindPhoneLayout(sdkActivity)
        sdkActivity.setContentView(mLayout)
        val from = intent.extras?.getString("from_model")

        val event = ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind")
        // The cast to a nullable type lets a missing presenter come through as null, so binding is
        // skipped; a presenter of another type would throw ClassCastException.
        val presenter = event.getLifecyclePresenter() as NewGuestBindPhonePresenter?


        if ("real_name" == from) {
            mLayout.setPhoneAndCode(MDKConfig.getInstance().tempAccount.loginAccount, intent.extras?.getString("code"))
            presenter?.startBinding()
        }

        event.registerUpdateListener { elements ->
            if (elements.isNotEmpty()) {
                // Only the first updated element is checked, so a captcha update placed later in
                // the list does not refresh the captcha.
                elements[0]?.apply {
                    if (id == "Login.PhoneBind.CaptchaInput") { //更新的是这个ID内容的话，把图形验证码刷新一下
                        mLayout.resetCaptcha()
                    }
                }
            }
        }
    }

    override fun onBackPressed(clearTop: Boolean) {
        super.onBackPressed(clearTop)
        // Runs after the base back handling, so the binding caller is told of failure on every
        // back press.
        BindManager.getInstance().callbackFailed()
    }
}
