/*
 * Shows a BindPhoneLayout in the SdkActivity and forwards its captcha and enter-game actions to
 * GuestBindPhonePresenter. When the intent marks the request as coming from real-name
 * verification, the phone number and code are filled in and binding starts at once. Closing the
 * layout or pressing back reports a failed bind to BindManager.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.view.BindPhoneLayout

/**
 * @desc: 已废弃
 */
@Deprecated(message = "使用plugin ui重构")
class GuestBindPhoneActivity(activity: SdkActivity, intent: Intent) : BaseMvpActivity<GuestBindPhonePresenter>(activity) {

    @JvmField
    val mLayout: BindPhoneLayout = BindPhoneLayout(activity)

    init {
        activity.setContentView(mLayout)

        //判断是否是实名认证绑定，如果是，自动填写手机号码和code，并开始绑定
        if ("real_name" == intent.extras?.getString("from_model")) {
            mLayout.setPhoneAndCode(MDKConfig.getInstance().tempAccount.loginAccount, intent.extras?.getString("code"))
            mPresenter.startBinding()
        }

        mLayout.setListener(object : BindPhoneLayout.ActionListener {
            override fun onCaptcha(mobile: String?) {
                mPresenter.getCaptcha(mobile)
            }

            override fun onEnterGame(mobile: String?, captcha: String?) {
                mPresenter.login(mobile, captcha)
            }
        })
        mLayout.setCloseOnClickListener {
            // Failure is reported before the activity finishes, matching what onBackPressed does
            // below.
            BindManager.getInstance().callbackFailed()
            mSdkActivity.finish()
        }
    }

    /**
     * Called once a captcha has been sent; starts the layout's countdown.
     */
    fun getCaptchaSuccess() {
        mLayout.startTiming()
    }

    override fun onBackPressed(clearTop: Boolean) {
        super.onBackPressed(clearTop)
        BindManager.getInstance().callbackFailed()
    }

    override fun getPresenter(): GuestBindPhonePresenter {
        return GuestBindPhonePresenter(this)
    }

}
