/*
 * Shows EmailVerifyLayout for the VerifyConfig passed in under "entity", within the host
 * SdkActivity, and returns the superclass back data unchanged.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity

class ModifyRealNameEmailVerifyActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseInterfaceActivity("Login.ModifyRealNameEmailVerify", sdkActivity, intent){

    init {
        // The extra must be a VerifyConfig, or the cast throws during construction.
        val config: VerifyConfig = intent.extras?.getSerializable("entity") as VerifyConfig
        sdkActivity.setContentView(EmailVerifyLayout(sdkActivity, config))
    }

    override fun getBackData(): Intent {
        return  super.getBackData()
    }
}
