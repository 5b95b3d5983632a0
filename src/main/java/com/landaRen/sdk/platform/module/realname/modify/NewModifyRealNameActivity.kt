package com.landaRen.sdk.platform.module.realname.modify

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity

/**
 * Modify-real-name screen hosted in SdkActivity (started by name from ModifyRealNameManager); the
 * form's buttons run the "Login.ModifyRealName" elements registered there.
 */
class NewModifyRealNameActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseInterfaceActivity("Login.ModifyRealName", sdkActivity, intent) {

    init {
        sdkActivity.setContentView(ModifyRealNameLayout(sdkActivity))
    }
}
