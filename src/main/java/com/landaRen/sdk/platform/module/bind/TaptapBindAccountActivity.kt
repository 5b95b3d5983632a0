/*
 * Hosts the TapTap account binding screen. It reads "mac_key" and "kid" from the intent and keeps
 * the empty-string defaults when an extra is missing or empty. When the user binds, it passes them
 * with the entered username and password to the presenter's taptapBind. The close button cancels
 * login and finishes the host activity. Forgot-password opens the web reset page with this class's
 * name as the page to come back to.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.bind.view.TaptapBindAccountLayout
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.web.WebManager

/**
 * @Description tapTap绑定界面
 */
@Deprecated(message = "用不到了")
class TaptapBindAccountActivity(sdkActivity: SdkActivity, intent: Intent) :
        BaseMvpActivity<TaptapBindAccountPresenter>(sdkActivity), TaptapBindAccountLayout.OnClickListener {
    private val layout = TaptapBindAccountLayout(sdkActivity)
    /**
     * Starts as an empty string rather than null, so an absent extra still reaches taptapBind as
     * "".
     */
    private var macKey: String? = ""
    private var kid: String? = ""

    init {
        sdkActivity.setContentView(layout)
        if (intent.hasExtra("mac_key")) {
            val macKeyTemp = intent.getStringExtra("mac_key")
            // An empty extra does not overwrite the default.
            if (!TextUtils.isEmpty(macKeyTemp)) {
                macKey = macKeyTemp
            }
        }
        if (intent.hasExtra("kid")) {
            val kidTemp = intent.getStringExtra("kid")
            if (!TextUtils.isEmpty(kidTemp)) {
                kid = kidTemp
            }
        }
        layout.setBindListener(this)
        layout.setCloseOnClickListener {
            // Login is cancelled before the host activity finishes.
            LoginManager.getInstance().loginCancel()
            mSdkActivity.finish()
        }
    }

    override fun getPresenter(): TaptapBindAccountPresenter {
        return TaptapBindAccountPresenter(this)
    }

    override fun onBind(username: String, password: String) {
        // Forwards the raw password; encryption happens in the model's login.
        mPresenter.taptapBind(username, password, macKey, kid)
    }

    override fun getBackModel(): String {
        // Returns a class name string other than this class as the back target.
        return "com.landaRen.sdk.platform.module.bind.BindTaptapActivity"
    }

    override fun onForgetPwd() {
        WebManager.getInstance().load(MdkDomain.webForgetPwd,
                "com.landaRen.sdk.platform.module.bind.TaptapBindAccountActivity",
                null, MDKTools.getString("forget_pwd"))
    }
}
