/*
 * Shows PhoneVerifyLayout inside SdkActivity, built from the VerifyConfig that arrives as the
 * intent's "entity" extra.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity

class ModifyRealNamePhoneVerifyActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseInterfaceActivity("Login.ModifyRealNamePhoneVerify", sdkActivity, intent) {

    init {
        // If the extras bundle or the "entity" value is missing, this non-null cast throws during
        // construction.
        val config: VerifyConfig = intent.extras?.getSerializable("entity") as VerifyConfig
        sdkActivity.setContentView(PhoneVerifyLayout(sdkActivity, config))
    }
}
