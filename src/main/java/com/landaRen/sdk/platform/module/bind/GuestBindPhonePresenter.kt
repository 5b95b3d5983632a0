/*
 * Runs a guest account's phone-binding screen: it checks a phone number, runs a human-verification
 * step, requests an SMS captcha, then logs in with the phone and captcha. The captcha response's
 * action is kept in actionType, and login refuses to proceed while it is empty, so a successful
 * getCaptcha must come before login. A successful login stores the resulting account as
 * MDKConfig's temporary account. It then goes to reactivation, real-name binding or startBinding.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.utils.Tools
import com.landaren.combo.support.ToastUtils

@Deprecated("使用plugin ui重构")
class GuestBindPhonePresenter(activity: GuestBindPhoneActivity) :
    BaseBindPresenter<GuestBindPhoneActivity, GuestBindPhoneModel>(activity, GuestBindPhoneModel()) {

    //captcha action type
    var actionType = ""

    /**
     * Checks for an empty number first, then its format, and starts verification only when both
     * pass; the token handed to passed is forwarded to realGetCaptcha.
     */
    fun getCaptcha(mobile: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(MDKTools.getString("phone_empty"))
        } else if (!Tools.isPhone(mobile)) {
            ToastUtils.show(MDKTools.getString("invaild_phone"))
        } else {
            ManMachineVerify.verify(
                "/shield/api/loginCaptcha",
                "login",
                null,
                mobile,
                null,
                object : ManMachineVerify.MMVerifyCallback {

                    override fun passed(verify: String) {
                        realGetCaptcha(mobile, verify)
                    }

                }
            )
        }
    }

    private fun realGetCaptcha(mobile: String?, verify: String?) {
        // The mobile!! assertion relies on getCaptcha having already rejected null, since
        // TextUtils.isEmpty(null) is true.
        compositeSubscription.add(mModel.sendCapcha(mobile!!, verify).subscribe(
            object : ProgressSubscriber<LoginOrRegistCaptchaResp>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    actionType = ""
                }

                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                override fun call(loginOrRegistCaptchaResp: LoginOrRegistCaptchaResp) {
                    ToastUtils.show(MDKTools.getString("captcha_success"))
                    // The server-supplied action is what login later sends to phoneLogin along
                    // with the number and captcha.
                    actionType = loginOrRegistCaptchaResp.action
                    this@GuestBindPhonePresenter.mActivity.getCaptchaSuccess()
                }
            }
        ))
    }

    fun login(mobile: String?, captcha: String?) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(MDKTools.getString("phone_empty"))
            return
        } else if (!Tools.isPhone(mobile)) {
            ToastUtils.show(
                MDKTools.getString("invaild_phone")
            )
            return
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(
                MDKTools.getString("captcha_empty")
            )
            return
        } else if (captcha == null || captcha.length != 6) {
            ToastUtils.show(
                MDKTools.getString("invaild_captcha")
            )
            return
        } else if (TextUtils.isEmpty(actionType)) {
            ToastUtils.show(
                MDKTools.getString("no_captcha")
            )
            return
        }
        // The mobile!! assertion holds because the first branch returned on null or empty numbers.
        compositeSubscription.add(mModel.phoneLogin(mobile!!, captcha, actionType).subscribe(object :
            PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                // Clearing the temporary account here means a failed login leaves none set.
                MDKConfig.getInstance().tempAccount = null
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("phone_message_request")
            }

            override fun call0(entity: PhoneLoginEntity) {
                // The account is stamped with the phone number and phone type before it is stored
                // as the temporary account.
                val account: Account = entity.account.toAccount()
                account.loginAccount = mobile
                account.type = Account.TYPE_PHONE
                // Login time is the time of this login.
                account.loginTime = System.currentTimeMillis()

                MDKConfig.getInstance().tempAccount = account
                // Reactivation is checked first, then real-name binding, and startBinding runs
                // only when neither is required. Only the reactivation path also sets
                // loggingAccount.
                if (entity.isReactiveRequired) {
                    MDKConfig.getInstance().loggingAccount = account
                    ReactivateManager.navigate()
                } else if (entity.needBindRealName()) {
                    // Finishes the current screen before handing off to the real-name flow. The
                    // captcha, uid and token go with it as intent extras, and the target activity
                    // is named by class name.
                    this@GuestBindPhonePresenter.mActivity.sdkActivity.finish()
                    val intent = Intent()
                    intent.putExtra("code", captcha)
                    intent.putExtra("uid", account.uid)
                    intent.putExtra("token", account.token)
                    RealNameManager.getInstance().open(
                        "com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity",
                        intent,
                        3
                    )
                } else {
                    startBinding()
                }
            }

        }))
    }
}
