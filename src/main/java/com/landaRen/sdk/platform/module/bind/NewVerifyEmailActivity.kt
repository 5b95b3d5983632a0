/*
 * Shows the email verification screen for interface id "Login.SafePhoneEmailVerify".
 * VerifyEmailLayout gets the intent's "email" extra, or an empty string when it is missing.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.bind.view.VerifyEmailLayout
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity

/**
 * @Description 验证邮箱 界面
 **/
internal class NewVerifyEmailActivity(
    sdkActivity: SdkActivity,
    intent: Intent,
) : BaseInterfaceActivity("Login.SafePhoneEmailVerify", sdkActivity, intent) {
    var mLayout: VerifyEmailLayout? = null

    init {
        val email = intent.getStringExtra("email")
        mLayout = VerifyEmailLayout(sdkActivity, email ?: "", true)
        sdkActivity.setContentView(mLayout)
    }
}
