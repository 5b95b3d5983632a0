/*
 * Drives a guest account's phone-binding screen. It checks a phone number and a six-character
 * captcha, asks for the captcha, logs in with the phone, and then binds that phone account to the
 * current guest. Each step branches on MDKInternal.isOpenPassport(): one branch uses the passport
 * platform's callbacks, the other uses GuestBindPhoneModel observables whose subscriptions go into
 * compositeSubscription. actionType is shared between the steps: a captcha request fills it, and
 * login refuses to run while it is empty. MDKConfig's tempAccount carries the logged-in phone
 * account from login into startBinding(); temp2Current() promotes it on success, and failure paths
 * set it to null.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.utils.Tools
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 绑定手机presenter.
 */
class NewGuestBindPhonePresenter constructor(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {
    /**
     * Stored accounts ordered by login time, captured just before a passport login so that
     * isNewAccount() can later tell whether the returned account already existed; it stays null
     * until a passport login starts.
     */
    @JvmField
    var accountList: List<Account>? = null
    /**
     * Empty means no captcha is currently valid for login. A passport send sets it to "any", a
     * model send sets it to the action string from the server, and any send failure resets it to
     * "".
     */
    var actionType: String = ""
        get() {
            // When m__m is non-null and isRedirect(0) is true, invocationDispatch answers the read
            // instead of the backing field; every method below opens with the same check under its
            // own index.
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }
    /**
     * Source of the captcha, phone-login and bind observables used by the non-passport branch.
     */
    @JvmField
    var model = GuestBindPhoneModel()

    /**
     * Null and empty numbers both show phone_empty, and numbers rejected by Tools.isPhone show
     * invaild_phone; in those cases callback is never called.
     */
    fun getCaptcha(mobile: String?, callback: IGetCaptchaCallback) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(mobile, callback))
            return
        }
        if (mobile == null || mobile.length == 0) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }
        if (MDKInternal.isOpenPassport()) {
            passportGetCaptcha(mobile, callback)
        } else {
            // Without passport, the captcha request goes out only after ManMachineVerify calls
            // passed(), and the header it supplies is forwarded to realGetCaptcha.
            ManMachineVerify.verify("/shield/api/loginCaptcha", "login", null, mobile, null, object : ManMachineVerify.MMVerifyCallback {
                override fun passed(header: String) {
                    realGetCaptcha(mobile, header, callback)
                }
            })
        }
    }

    private fun passportGetCaptcha(mobile: String, callback: IGetCaptchaCallback) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(mobile, callback))
            return
        }
        // If no passport platform is returned, the method exits quietly and callback is never
        // notified.
        val passport = MDKInternal.passportPlatform() ?: return
        passport.loginSendPhoneCaptcha(ComboApplication.getCurrentActivity(), "+86", mobile, object : ISendCaptchaCallback {
            override fun onCancel() {
            }

            override fun onFailed(code: Int, msg: String) {
                ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                // Clearing actionType makes a later login() stop at the no_captcha check until a
                // new send succeeds.
                actionType = ""
                callback.onFailed()
                LoginFlowTracker.passportResponseErrorReport(code, msg)
            }

            override fun onSuccess(isNew: Boolean, count: Int) {
                // isNew picks the toast: a new send shows captcha_success, otherwise the user is
                // told a captcha was already sent; count is passed to the callback unchanged.
                if (isNew) {
                    ReplaceableUIManager.showToast(MDKTools.getString("captcha_success"), "positive")
                } else {
                    ReplaceableUIManager.showToast(MDKTools.getString("input_sended_captcha"))
                }
                // The passport send returns no action string, so this non-empty value just marks
                // that a captcha was sent.
                actionType = "any"
                callback.onSuccess(count)
            }
        })
    }

    private fun realGetCaptcha(mobile: String, verifyHeader: String?, callback: IGetCaptchaCallback) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(mobile, verifyHeader, callback))
            return
        }
        // The verification header may be null and is passed to the model as it is.
        val subscription = model.sendCapcha(mobile, verifyHeader)
                     .subscribe(object : ProgressSubscriber<LoginOrRegistCaptchaResp>() {
                         override fun getNoticeText(): String {
                             return MDKTools.getString("phone_message_request")
                         }

                         override fun onError(throwable: Throwable) {
                             super.onError(throwable)
                             callback.onFailed()
                             actionType = ""
                         }

                         override fun call(loginOrRegistCaptchaResp: LoginOrRegistCaptchaResp) {
                             ReplaceableUIManager.showToast(MDKTools.getString("captcha_success"), "positive")
                             // The server's action is kept for mdkGuestPhoneLogin, and the
                             // callback always receives 60 on this branch, whereas the passport
                             // branch forwards the count it receives.
                             actionType = loginOrRegistCaptchaResp.action
                             callback.onSuccess(60)
                         }
                     })
        // Adding the subscription to compositeSubscription makes it part of the presenter's
        // managed subscriptions.
        compositeSubscription.add(subscription)
    }

    /**
     * Checks run in a fixed order and stop at the first failing one with its own toast: phone
     * empty, phone format, captcha empty, captcha length, then whether a captcha was sent.
     */
    fun login(mobile: String?, captcha: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(mobile, captcha))
            return
        }
        if (mobile == null || mobile.length == 0) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }
        if (captcha == null || captcha.length == 0) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
            return
        }
        // Only the length is checked here; for example "12345" fails with invaild_captcha, while
        // any six characters pass this step.
        if (captcha.length != 6) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_captcha"))
            return
        }
        // Even a well-formed number and captcha are rejected if no captcha request succeeded since
        // the last reset.
        if (TextUtils.isEmpty(actionType)) {
            ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
            return
        }
        if (MDKInternal.isOpenPassport()) {
            passportGuestPhoneLogin(mobile, captcha)
        } else {
            mdkGuestPhoneLogin(mobile, captcha)
        }
    }

    /**
     * sdk登录.
     *
     * @param mobile 手机号
     * @param captcha 验证码
     */
    private fun mdkGuestPhoneLogin(mobile: String, captcha: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf(mobile, captcha))
            return
        }
        // actionType from the earlier captcha response goes with the login request, so it must
        // have been set by realGetCaptcha.
        val observable = model.phoneLogin(mobile, captcha, actionType)
        val subscription = observable.subscribe(object : PhoneLoginEntityProgressSubscriber(ComboApplication.getCurrentActivity()) {
            override fun call0(loginEntity: PhoneLoginEntity) {
                val account = loginEntity.account.toAccount()
                // The converted account is labelled with the typed number, the phone type and the
                // current time before it becomes tempAccount.
                account.loginAccount = mobile
                account.type = Account.TYPE_PHONE
                // Login time is the time of this login.
                account.loginTime = System.currentTimeMillis()
                // tempAccount is set before any branch runs, so the reactivation, real-name and
                // binding paths all find the new account there.
                MDKConfig.getInstance().tempAccount = account
                // An account that needs reactivation also becomes loggingAccount and is sent to
                // ReactivateManager; this screen closes and binding does not start.
                if (loginEntity.isReactiveRequired) {
                    MDKConfig.getInstance().loggingAccount = account
                    ReactivateManager.navigate(currentInterfaceId)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    return
                }
                // The real-name screen receives the captcha, uid and token in the Intent and this
                // screen closes; binding starts directly only when no real-name step is needed.
                if (loginEntity.needBindRealName()) {
                    val realNameIntent = Intent()
                    realNameIntent.putExtra("code", captcha)
                    realNameIntent.putExtra("uid", account.uid)
                    realNameIntent.putExtra("token", account.token)
                    RealNameManager.getInstance().open(currentInterfaceId, realNameIntent, 3)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                } else {
                    startBinding()
                }
            }

            override fun onError(throwable: Throwable?) {
                // A failed login leaves no half-set account behind, because tempAccount is cleared
                // after the base error handling.
                super.onError(throwable)
                MDKConfig.getInstance().tempAccount = null
            }

            override fun getNoticeText(): String {
                return MDKTools.getString("phone_message_request")
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * passport登录.
     *
     * @param mobile 手机号
     * @param captcha 验证码
     */
    private fun passportGuestPhoneLogin(mobile: String, captcha: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, arrayOf(mobile, captcha))
            return
        }
        // The snapshot must be taken before passport.login, because once that call adds an account
        // the snapshot could no longer mark it as new.
        accountList = MDKAccountManager.getAllByLoginTime(true)
        val passport = MDKInternal.passportPlatform() ?: return
        passport.login(ComboApplication.getCurrentActivity(), "+86", mobile, captcha, object : ILoginCallback {
            override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                super.onAuthLoginEnd(account)
            }

            // A cancelled passport login shows this screen again if it is no longer on the UI
            // stack.
            override fun onCancel(code: Int) {
                if (!UIStack.contains(currentInterfaceId)) {
                    ReplaceableUIManager.showUserInterface(currentInterfaceId)
                }
            }

            override fun onFailed(code: Int, msg: String) {
                // A failure that PassportBridge treats as a password reset shows a success toast
                // and restores this screen; any other failure shows the mapped error message.
                if (PassportBridge.isResetPassword(code, msg)) {
                    ReplaceableUIManager.showToast(MDKTools.getString("change_password_success"), "positive")
                    if (!UIStack.contains(currentInterfaceId)) {
                        ReplaceableUIManager.showUserInterface(currentInterfaceId)
                    }
                } else {
                    ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                }
                // The captcha reset is posted to the main looper 100 ms later rather than run
                // inside the failure callback.
                Handler(Looper.getMainLooper()).postDelayed({
                    BindManager.getInstance().resetCaptcha()
                }, 100)
                // 重置状态
                MDKConfig.getInstance().tempAccount = null
                LoginFlowTracker.passportResponseErrorReport(code, msg)
            }

            override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                // The passport account is converted into tempAccount before startBinding(),
                // because both bind paths read uid and token from tempAccount.
                MDKConfig.getInstance().tempAccount = MDKAccountManager.accountFromPassport(account)
                startBinding()
                BindManager.getInstance().resetCaptcha()
            }
        })
    }

    /**
     * Sets the text of the Login.PhoneBind get-captcha button and pushes just that element to the
     * page through updateUI.
     */
    override fun onCreate() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        super.onCreate()
        val pageEvent = ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind")
        val getCaptchaButton = pageEvent.elementsManager().getElement("Login.PhoneBind.GetCaptchaButton")
        getCaptchaButton.text = (MDKTools.getString("input_get_code"))
        val updateElements = ArrayList<ComboElement>()
        updateElements.add(getCaptchaButton)
        pageEvent.updateUI(updateElements)
    }

    /**
     * This is called only after tempAccount holds the phone account; both branches read
     * tempAccount without a null check.
     */
    fun startBinding() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        if (MDKInternal.isOpenPassport()) {
            passportGuestBindAccount()
        } else {
            mdkGuestBindAccount()
        }
    }

    /**
     * passport游客绑定.
     */
    private fun passportGuestBindAccount() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY)
            return
        }
        // The guest id comes from the current account and may be null; aid and token identify the
        // phone account that the guest is bound to.
        val paramsMap = HashMap<String, Any?>()
        paramsMap["guest_id"] = MDKAccountManager.getCurrentAccount()?.uid
        paramsMap["device"] = MDKConfig.getInstance().gameConfig.deviceId
        paramsMap["region"] = MDKConfig.getInstance().gameConfig.region
        paramsMap["aid"] = MDKConfig.getInstance().tempAccount.uid
        paramsMap["token"] = MDKConfig.getInstance().tempAccount.token
        // The request is sent with the map after HttpCompleteUtils.completeSign has processed it.
        val subscription = model.bind(HttpCompleteUtils.completeSign(paramsMap))
                     .subscribe(object : ProgressSubscriber<Any>() {
                         override fun getNoticeText(): String {
                             return MDKTools.getString("bind_request")
                         }

                         override fun call(t: Any?) {
                             // uid, bindUid and bindToken are read before temp2Current(), so uid
                             // is the account that was current when binding started and the bind
                             // values come from the account that was just bound.
                             val uid = MDKAccountManager.getCurrentAccount()?.uid
                             val bindUid = MDKConfig.getInstance().tempAccount.uid
                             val bindToken = MDKConfig.getInstance().tempAccount.token
                             MDKConfig.getInstance().temp2Current()
                             // After the promotion, the guest record is deleted through DBManager.
                             DBManager.getInstance().deleteGuest()
                             // 联动回调
                             if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.mobile)) {
                                 // The bind callback fires only if the promoted account has a
                                 // non-empty mobile, and the real-name callback below only if it
                                 // has a non-empty identityCard; both receive bindUid.
                                 InitManager.callBindCallback(bindUid)
                             }
                             if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) {
                                 InitManager.callRealNameCallback(bindUid)
                             }
                             // A null showName becomes "", and the tips receive both the old uid
                             // and the bound account's uid and token.
                             BindManager.getInstance().bindSuccessTips(MDKAccountManager.getCurrentAccount()?.showName ?: "", uid, bindUid, bindToken)
                             ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                         }

                         override fun onError(throwable: Throwable) {
                             // newUid must be read before tempAccount is cleared two steps later;
                             // if the account was created by this login, the passport platform
                             // deletes it.
                             val newUid = MDKConfig.getInstance().tempAccount.uid
                             // 新用户绑定失败需将生成的新用户删除
                             if (isNewAccount(newUid)) {
                                 MDKInternal.passportPlatform()?.deleteAccountByAid(newUid, false)
                             }
                             // 重置状态
                             MDKConfig.getInstance().tempAccount = null
                             super.onError(throwable)
                         }
                     })
        compositeSubscription.add(subscription)
    }

    /**
     * Returns false only if aid matches a uid in accountList; for example, with uids [a, b], the
     * aid a gives false and c gives true, and a null list always gives true.
     */
    private fun isNewAccount(aid: String): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            return runtimeDirector.invocationDispatch(12, this, arrayOf(aid)) as Boolean
        }
        accountList?.let {
            for (acc in it) {
                if (acc.uid == aid) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Same request as the passport path, but no account is deleted on failure.
     */
    private fun mdkGuestBindAccount() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY)
            return
        }
        val paramsMap = HashMap<String, Any?>()
        paramsMap["guest_id"] = MDKAccountManager.getCurrentAccount()?.uid
        paramsMap["device"] = MDKConfig.getInstance().gameConfig.deviceId
        paramsMap["aid"] = MDKConfig.getInstance().tempAccount.uid
        paramsMap["region"] = MDKConfig.getInstance().gameConfig.region
        paramsMap["token"] = MDKConfig.getInstance().tempAccount.token
        val subscription = model.bind(HttpCompleteUtils.completeSign(paramsMap))
                     .subscribe(object : ProgressSubscriber<Any>() {
                         override fun getNoticeText(): String {
                             return MDKTools.getString("bind_request")
                         }

                         override fun call(t: Any?) {
                             // 落地
                             val uid = MDKAccountManager.getCurrentAccount()?.uid
                             val bindUid = MDKConfig.getInstance().tempAccount.uid
                             val bindToken = MDKConfig.getInstance().tempAccount.token
                             MDKConfig.getInstance().temp2Current()
                             // Unlike the passport path, the promoted account is saved with
                             // saveOrUpdate before the guest record is deleted.
                             DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                             DBManager.getInstance().deleteGuest()
                             if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.mobile)) {
                                 InitManager.callBindCallback(bindUid)
                             }
                             if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) {
                                 InitManager.callRealNameCallback(bindUid)
                             }
                             BindManager.getInstance().bindSuccessTips(MDKAccountManager.getCurrentAccount()?.showName ?: "", uid, bindUid, bindToken)
                             ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                         }

                         override fun onError(throwable: Throwable) {
                             // 重置状态
                             MDKConfig.getInstance().tempAccount = null
                             super.onError(throwable)
                         }
                     })
        compositeSubscription.add(subscription)
    }

    companion object {
        /**
         * Checked at the start of every method and accessor; while it is null, each runs its own
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Reports the captcha request result; count is 60 on the model branch and the
     * passport-supplied count on the passport branch.
     */
    interface IGetCaptchaCallback {
        fun onSuccess(count: Int)
        fun onFailed()
    }
}
