/*
 * Shows a register tips screen inside the host SdkActivity and picks the phone or email tips text
 * from the intent's "type" extra, which defaults to 1. Init builds the layout, installs it as
 * content and registers this class for its clicks. The left button only closes the screen. The
 * right button closes it and starts phone registration.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.realname.view.RealNameTipsLayout
import com.landaRen.sdk.platform.module.register.RegisterManager

/**
 * @ClassName: RegisterTipsActivity
 */
@Deprecated("使用plugin ui重构")
class RegisterTipsActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseActivity(sdkActivity), RealNameTipsLayout.Action {
    private var mLayout: RealNameTipsLayout
    private val title = MDKTools.getString("phone_register_tips")
    private var type = 1

    init {
        // 1: phone register tips, 2: email register tips
        type = intent.getIntExtra("type", 1)
        // Any type other than 2 falls back to the phone tips, so 3 shows the phone text.
        val tipsText = if (type == 2) MDKTools.getString("email_register_tips") else title
        mLayout = RealNameTipsLayout(
                sdkActivity,
                tipsText,
                MDKTools.getString("re_register"),
                MDKTools.getString("go_register")
        )
        sdkActivity.setContentView(mLayout)
        mLayout.setAction(this)
    }


    override fun onLeftClick() {
        this.sdkActivity.finish()
    }

    override fun onRightClick() {
        this.sdkActivity.finish()
        RegisterManager.getInstance().phoneRegister(sdkActivity)
    }
}
