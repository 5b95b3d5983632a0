/*
 * Shows the phone registration screen inside the host SdkActivity. The constructor logs a reveal
 * event, sets RegisterLayout as the content view, reads the "root" extra and connects the layout's
 * Action to the presenter. Captcha and register requests go through PhoneRegisterPresenter, and
 * their callbacks here only log tracker events. The presenter calls getCaptchaSuccess to start the
 * layout's timing. Backing out leads to NewAccountLoginActivity and carries the root flag
 * inverted.
 */
package com.landaRen.sdk.platform.module.register

import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.module.login.BasePhoneLoginPresenter
import com.landaRen.sdk.platform.module.register.view.RegisterLayout
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker

@Deprecated(message = "使用plugin ui重构")
class PhoneRegisterActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<PhoneRegisterPresenter>(sdkActivity) {

    val mLayout: RegisterLayout = RegisterLayout(sdkActivity)

    /**
     * Defaults to true when the intent has no "root" extra. Its negation is what both email
     * registration and the back data receive.
     */
    var root = true

    init {
        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REVEAL)

        sdkActivity.setContentView(mLayout)
        root = intent.getBooleanExtra("root", true)


        mLayout.action = object : RegisterLayout.Action() {
            override fun getCaptcha(phone: String?) {
                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA)
                // Only tracking happens in these callbacks. The layout's timer is started
                // separately, through the presenter's getCaptchaSuccess.
                mPresenter.getCaptcha(phone, object :
                    BasePhoneLoginPresenter.IPhoneCaptchaCallback {

                    override fun onFailed() {
                        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA_FAILED)
                    }

                    override fun onSuccess() {
                        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA_SUCCESS)
                    }
                })
            }

            override fun login(phone: String?, captcha: String?) {
                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST)
                // The register request reuses the presenter's phone login call. Both outcomes only
                // record a tracker event here.
                mPresenter.login(phone, captcha, true, true, object :
                    BasePhoneLoginPresenter.IPhoneLoginCallback {

                    override fun onFailed() {
                        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST_FAILED)
                    }

                    override fun onSuccess() {
                        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST_SUCCESS)
                    }
                })
            }

            override fun otherWay() {
                // Hands off to email registration with the inverted root flag, so a screen opened
                // with root true passes false.
                RegisterManager.getInstance()
                    .emailRegister(sdkActivity, !root)
            }
        }
    }

    override fun getBackData(): Intent {
        val intent = Intent()
        // Returns the negated flag, mirroring what otherWay passes on.
        intent.putExtra("root", !root)
        return intent
    }

    override fun getBackModel(): String {
        return "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity"
    }

    /**
     * Called from PhoneRegisterPresenter.getCaptchaSuccess once a captcha request succeeds.
     */
    fun getCaptchaSuccess() {
        mLayout.startTiming()
    }

    override fun getPresenter(): PhoneRegisterPresenter {
        // A presenter typed to this activity, so it can call back getCaptchaSuccess.
        return PhoneRegisterPresenter(this)
    }

}
