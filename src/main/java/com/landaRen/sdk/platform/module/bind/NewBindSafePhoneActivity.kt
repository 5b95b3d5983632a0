/*
 * Builds the safe-phone binding screen when constructed. It takes the localized description and
 * enter-game button text, builds a BindSafePhoneLayout from them with two flags, and sets that
 * layout as the SdkActivity's content view.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.bind.view.BindSafePhoneLayout
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity

class NewBindSafePhoneActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseInterfaceActivity("Login.SafePhone", sdkActivity, intent) {

    val mLayout: BindSafePhoneLayout

    init {
        //语言包
        val des = MDKTools.getString("login_bind_mobile")
        val actionBtn = MDKTools.getString("enter_game")
        mLayout = BindSafePhoneLayout(sdkActivity, des, true, false, actionBtn)
        sdkActivity.setContentView(mLayout)
    }
}
