/*
 * Runs automatic login for a stored or temporary account while a loading indicator is shown.
 * startVerify starts the loading state and picks the account: either one built from the
 * constructor's old credentials, marked isTemp, or the first account from MDKAccountManager. It
 * then routes the account to the passport check, guest login, TapTap re-login or a uid/token check
 * through AccountService. Most outcomes end in closeLoading, with true only when login completes
 * and false when control passes to another login, binding or real-name screen. Rx subscriptions go
 * into compositeSubscription, and a temporary account's "mdk_old_auto_login" preference is cleared
 * once a token or passport check answers.
 */
package com.landaRen.sdk.platform.module.login

import android.os.Handler

import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent
import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapLogin

import com.landaren.hotfix.runtime.patch.EmptyArgs

import okhttp3.RequestBody

import rx.Observable

/**
 * The three old values are the credentials for the temporary-account branch of startVerify; when
 * they are used, isTemp is true for the whole verification.
 */
class NewAutoLoginPresenter(
    currentInterfaceId: String,
    var oldUid: String?,
    var oldToken: String?,
    var oldUserName: String?
) : BaseInterfacePresenter(currentInterfaceId) {
    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs the
     * presenter; startVerify uses it to run stored-account verification on a later pass of that
     * looper instead of inside the call.
     */
    private val mTimeHandler = Handler()
    /**
     * Each method of this class first asks runtimeDirector whether its own index is redirected
     * and, if so, returns the dispatched result instead of running its body; without a redirect
     * this reports false.
     */
    override fun needTraceUIStack(): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY) as Boolean
        } else false
    }

    /**
     * Returns the first stored account, passing true to getFirstAccount. When there is none, it
     * opens phone login itself and closes loading with false before returning null, so a caller
     * can just stop without further UI work.
     */
    private fun check(): Account? {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as Account?
        } else {
            val account = MDKAccountManager.getFirstAccount(true)
            if (account == null) {
                LoginManager.getInstance().phoneLogin(null)
                closeLoading(false)
                return null
            }
            return account
        }
    }

    /**
     * Public entry point. It must be called once per presenter to start the flow, and every branch
     * below leads to one of the verify methods with an isTemp flag.
     */
    fun startVerify() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY)
            return
        }
        // Loading starts before any branch, because nearly every result path later calls
        // closeLoading to undo it.
        startLoading()
        if (StringUtils.isEmpty(oldUid, oldToken, oldUserName)) {
            // A null here means check() has already opened phone login and closed loading.
            val account = check() ?: return
            // The stored-account path is posted with zero delay, while the temporary path below
            // runs synchronously inside this call.
            mTimeHandler.postDelayed({
                if (MDKInternal.isOpenPassport()) {
                    passportStartVerify(account, false)
                } else {
                    startVerify(account, false)
                }
            }, 0)
        } else {
            // The temporary account is built in memory with type TYPE_ACCOUNT, so it never takes
            // the guest or TapTap branches, and it is not read from DBManager.
            val account = Account()
            account.token = oldToken
            account.uid = oldUid
            account.type = Account.TYPE_ACCOUNT
            account.loginAccount = oldUserName
            if (MDKInternal.isOpenPassport()) {
                passportStartVerify(account, true)
            } else {
                startVerify(account, true)
            }
        }
    }

    /**
     * Chooses between two loading modes: when SDKInfo.isZennoRio() is true and a loading listener
     * is registered, the listener is notified; otherwise the interface named by currentInterfaceId
     * is shown. closeLoading tests the same condition, so the mode that started loading is the one
     * it stops.
     */
    private fun startLoading() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY)
            return
        }
        if (SDKInfo.isZennoRio() && ComboLoginManager.hasRegisterAutoLoginLoadingListener()) {
            ComboLoginManager.onAutoLoginLoadingStart()
        } else {
            ReplaceableUIManager.showUserInterface(currentInterfaceId)
        }
    }

    /**
     * Non-passport verification. Guest accounts go to guestAccountVerify and TapTap accounts to
     * tapTapAccountVerify; every other type sends its uid and token to verifyToken and handles the
     * PhoneLoginEntity the server returns.
     */
    private fun startVerify(account: Account, isTemp: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, arrayOf<Any>(account, isTemp))
            return
        }
        // STAGE_LOGIN is traced before the type branches, so guest and TapTap attempts are counted
        // as well.
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN)
        if (account.type == Account.TYPE_GUEST) {
            guestAccountVerify()
            return
        }
        if (account.type == Account.TYPE_TAPTAP) {
            tapTapAccountVerify(account, isTemp)
            return
        }
        val subscription = verifyToken(account.uid, account.token)
                .subscribe(object : SimpleSubscriber<PhoneLoginEntity>() {
                    // Supplies the "token_invalid" string as this subscriber's API-exception text.
                    override fun getAPIExceptionShow(): String {
                        val runtimeDirector = runtimeDirector
                        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as String else MDKTools.getString("token_invalid")
                    }

                    public override fun call(entity: PhoneLoginEntity) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(entity))
                            return
                        }
                        // Records the uid from the response, not the local one, together with the
                        // type that account.getType(isTemp) gives.
                        MDKConfig.getInstance().setAccountInfo(entity.account?.uid, account.getType(isTemp))
                        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN_SUCCESS)
                        // On success, a temporary account's saved old-login preference and
                        // LoginManager state are cleared, so those credentials are not tried
                        // again.
                        if (isTemp) {
                            PreferenceTools.removeString(ComboApplication.getContext(), "mdk_old_auto_login")
                            LoginManager.getInstance().clearOldAutoLogin()
                        }
                        // Reactivation takes priority over every later check: the local account is
                        // stored as loggingAccount before navigating, and loading closes as a
                        // failure.
                        if (entity.isReactiveRequired) {
                            MDKConfig.getInstance().loggingAccount = account
                            ReactivateManager.navigate()
                            closeLoading(false)
                            return
                        }
                        // Device grant required: the user is marked logged out, shown "re_login",
                        // and the stored row for account.id is deleted. Phone-type accounts then
                        // go to phone login and all other types to account login.
                        if (entity.isDeviceGrantRequired) {
                            MDKAccountManager.setLoginStatus(false)
                            ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
                            DBManager.getInstance().deleteById(account.id)
                            if (account.type == Account.TYPE_PHONE) {
                                LoginManager.getInstance().phoneLogin(null)
                            } else {
                                LoginManager.getInstance().accountLogin(null)
                            }
                            closeLoading(false)
                            return
                        }
                        // The server account supplies uid and token, while type, loginAccount and
                        // nickName are copied from the local account; type again goes through
                        // getType(isTemp).
                        var backAccount = entity.account.toAccount()
                        backAccount.type = account.getType(isTemp)
                        backAccount.loginAccount = account.loginAccount
                        backAccount.nickName = account.nickName
                        // When a safe mobile number is required, the bind screen opens and loading
                        // closes as a failure at once. Only the bind callback's onSuccess
                        // continues to goRealNameOrSuccess, onBack reopens the login UI, and
                        // onClose does nothing unless redirected.
                        if (entity.isSafeMobileRequired) {
                            val bindManager: BindManager = BindManager.getInstance()
                            val callback: BindSafePhoneCallback = object : BindSafePhoneCallback {
                                override fun onBack() {
                                    val runtimeDirector = runtimeDirector
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                                        return
                                    }
                                    LoginManager.getInstance().reShowLoginUI(null)
                                }

                                override fun onClose() {
                                    val runtimeDirector = runtimeDirector
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                                        runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
                                    }
                                }

                                override fun onSuccess() {
                                    val runtimeDirector = runtimeDirector
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                                        return
                                    }
                                    goRealNameOrSuccess(entity, backAccount)
                                }
                            }
                            bindManager.bindSafePhone(callback, backAccount.uid, backAccount.token, backAccount.email)
                            closeLoading(false)
                        } else {
                            goRealNameOrSuccess(entity, backAccount)
                        }
                    }

                    // Failure path: SimpleSubscriber's own handling runs first, then the failure
                    // is traced and a temporary account's old-login state is cleared, as on
                    // success.
                    override fun onError(throwable: Throwable) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, arrayOf<Any>(throwable))
                            return
                        }
                        super.onError(throwable)
                        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN_FAILED)
                        if (isTemp) {
                            PreferenceTools.removeString(ComboApplication.getContext(), "mdk_old_auto_login")
                            LoginManager.getInstance().clearOldAutoLogin()
                        }
                        // An invalid token deletes the stored row only for a non-temporary
                        // account, because the temporary one was never read from DBManager, and
                        // then opens the login home page.
                        if (throwable is APIException && throwable.isTokenInvalid) {
                            if (!isTemp) {
                                DBManager.getInstance().deleteById(account.id)
                            }
                            LoginManager.getInstance().showLoginHomePage(null)
                            closeLoading(false)
                            return
                        }
                        // Any other error, such as a network or server failure, marks the user
                        // logged out and reopens the previous login UI instead of the home page.
                        MDKAccountManager.setLoginStatus(false)
                        LoginManager.getInstance().reShowLoginUI(null)
                        closeLoading(false)
                    }
                })
        compositeSubscription.add(subscription)
    }

    /**
     * TapTap re-login needs the access token of the current TapTap account. Its macKey and kid are
     * exchanged through TapTapManager for a PhoneLoginEntity, which then follows the same
     * reactivate, device-grant and safe-mobile steps as the token path.
     */
    private fun tapTapAccountVerify(account: Account, isTemp: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, arrayOf<Any>(account, isTemp))
            return
        }
        // With no current TapTap account or token, the stored row is deleted and the login UI
        // reopens, without the "re_login" toast used below.
        val accessToken: AccessToken = TapTapLogin.getCurrentTapAccount()?.accessToken ?: run {
            LogUtils.d("access token is null")
            DBManager.getInstance().deleteById(account.id)
            LoginManager.getInstance().reShowLoginUI(null)
            closeLoading(false)
            return
        }
        // An empty macKey or kid is handled like a revoked login: the user is logged out, a toast
        // is shown and the stored row is deleted.
        if (StringUtils.isEmpty(accessToken.macKey, accessToken.kid)) {
            MDKAccountManager.setLoginStatus(false)
            ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
            DBManager.getInstance().deleteById(account.id)
            LoginManager.getInstance().reShowLoginUI(null)
            closeLoading(false)
            return
        }
        // The third argument is passed as false to compileTaptapModel.
        val subscription = TapTapManager.instance.compileTaptapModel(accessToken.macKey, accessToken.kid, false)
                .subscribe(object : SimpleSubscriber<PhoneLoginEntity?>() {
                    override fun call(entity: PhoneLoginEntity?) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(entity))
                            return
                        }
                        // A null entity counts as a failed login but keeps the stored account.
                        if (entity == null) {
                            MDKAccountManager.setLoginStatus(false)
                            LoginManager.getInstance().reShowLoginUI(null)
                            closeLoading(false)
                            return
                        }
                        if (entity.isReactiveRequired) {
                            MDKConfig.getInstance().loggingAccount = account
                            ReactivateManager.navigate()
                            closeLoading(false)
                            return
                        }
                        // Unlike the token path, a TapTap device-grant requirement always leads to
                        // the login home page, whatever the account type.
                        if (entity.isDeviceGrantRequired) {
                            MDKAccountManager.setLoginStatus(false)
                            ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
                            DBManager.getInstance().deleteById(account.id)
                            LoginManager.getInstance().showLoginHomePage(null)
                            closeLoading(false)
                            return
                        }
                        // The returned account is forced to TYPE_TAPTAP and saved as
                        // currentAccount before the safe-mobile check. It is therefore stored even
                        // if the user leaves the bind flow, and goRealNameOrSuccess saves it again
                        // on success.
                        var backAccount = entity.account.toTapTapAccount()
                        backAccount.loginAccount = account.loginAccount
                        backAccount.type = Account.TYPE_TAPTAP
                        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(backAccount)
                        if (entity.isSafeMobileRequired) {
                            val bindManager = BindManager.getInstance()
                            val callback = object : BindSafePhoneCallback {
                                override fun onBack() {
                                    val runtimeDirector = runtimeDirector
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                                        return
                                    }
                                    LoginManager.getInstance().reShowLoginUI(null)
                                }

                                override fun onClose() {
                                    val runtimeDirector = runtimeDirector
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                                        runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
                                    }
                                }

                                override fun onSuccess() {
                                    val runtimeDirector = runtimeDirector
                                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                                        return
                                    }
                                    goRealNameOrSuccess(entity, backAccount)
                                }
                            }
                            bindManager.bindSafePhone(callback, backAccount.uid, backAccount.token, backAccount.email)
                            closeLoading(false)
                        } else {
                            goRealNameOrSuccess(entity, backAccount)
                        }
                    }

                    public override fun onError(throwable: Throwable?) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(throwable))
                            return
                        }
                        super.onError(throwable)
                        // An API error with code -288 deletes the stored row and opens the login
                        // home page; every other error keeps the row and reopens the previous
                        // login UI.
                        if (throwable is APIException && throwable.code == -288) {
                            DBManager.getInstance().deleteById(account.id)
                            LoginManager.getInstance().showLoginHomePage(null)
                            closeLoading(false)
                            return
                        }
                        MDKAccountManager.setLoginStatus(false)
                        LoginManager.getInstance().reShowLoginUI(null)
                        closeLoading(false)
                    }
                })
        // A null subscription is handled like missing credentials: logout, toast, row deletion and
        // the login UI reopening.
        if (subscription == null) {
            MDKAccountManager.setLoginStatus(false)
            ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
            DBManager.getInstance().deleteById(account.id)
            LoginManager.getInstance().reShowLoginUI(null)
            closeLoading(false)
            return
        }
        compositeSubscription.add(subscription)
    }

    /**
     * Saves backAccount as currentAccount, then takes the first required step in this order: bind
     * real name, modify real name, real-person check. Each of these opens its own flow and closes
     * loading with false. Only when none is needed does it report the uid and token to loginResult
     * and close loading with true.
     */
    fun goRealNameOrSuccess(entity: PhoneLoginEntity, backAccount: Account) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, arrayOf<Any>(entity, backAccount))
            return
        }
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(backAccount)
        if (entity.needBindRealName()) {
            // Both callbacks do nothing unless redirected, so the real-name screen itself decides
            // what follows; 1 is passed as the second argument to open.
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onFailed() {
                    val runtimeDirector = runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                    }
                }

                override fun onSuccess() {
                    val runtimeDirector = runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                    }
                }
            }, 1)
            closeLoading(false)
        } else if (entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            closeLoading(false)
        } else if (entity.needRealPerson()) {
            RealPersonManager.open(entity)
            closeLoading(false)
        } else {
            LoginManager.getInstance().loginResult(backAccount.uid, backAccount.token, false)
            closeLoading(true)
        }
    }

    /**
     * Passport verification. Guest accounts still use guestAccountVerify; every other account is
     * checked by the passport platform against the current activity. If
     * MDKInternal.passportPlatform() returns null, the method returns at that point.
     */
    private fun passportStartVerify(account: Account, isTemp: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, arrayOf<Any>(account, isTemp))
            return
        }
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN)
        if (account.type == Account.TYPE_GUEST) {
            guestAccountVerify()
            return
        }
        val passportPlatform = MDKInternal.passportPlatform() ?: return
        passportPlatform.loginCheck(ComboApplication.getCurrentActivity(), object : ILoginCallback {
            // The passport account's aid and tokenStr take the place of uid and token; if the
            // account is null, both are passed to loginResult as null.
            override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(account))
                    return
                }
                MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN_SUCCESS)
                if (isTemp) {
                    PreferenceTools.removeString(ComboApplication.getContext(), "mdk_old_auto_login")
                    LoginManager.getInstance().clearOldAutoLogin()
                }
                // A real-person requirement moves the result into RealPersonManager: its first
                // lambda closes loading as a success without calling loginResult here, and its
                // second reopens the login UI and closes as a failure.
                if (account != null && account.needRealPerson) {
                    RealPersonManager.passportRealPeron({
                        closeLoading(true)
                    }, {
                        LoginManager.getInstance().reShowLoginUI(null)
                        closeLoading(false)
                    })
                } else {
                    LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                    closeLoading(true)
                }
            }

            // Every passport failure shows a toast built from code and msg, traces the failure,
            // clears a temporary account's old-login state and marks the user logged out, before
            // choosing where to go next.
            override fun onFailed(code: Int, msg: String) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any>(code, msg))
                    return
                }
                ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                MDKInternalTracker.traceLogin(LoginEvent.TYPE_AUTO, LoginEvent.STAGE_LOGIN_FAILED)
                if (isTemp) {
                    PreferenceTools.removeString(ComboApplication.getContext(), "mdk_old_auto_login")
                    LoginManager.getInstance().clearOldAutoLogin()
                }
                MDKAccountManager.setLoginStatus(false)
                // For an invalid token, one-key login is offered when LocalPhoneLoginManager
                // already has the phone number; otherwise the login home page opens. Other codes
                // reopen the previous login UI.
                if (PassportBridge.isTokenInvalid(code)) {
                    if (LocalPhoneLoginManager.isGetPhoneSucceed()) {
                        LocalPhoneLoginManager.openOneKeyLogin()
                    } else {
                        LoginManager.getInstance().showLoginHomePage(null)
                    }
                } else {
                    LoginManager.getInstance().reShowLoginUI(null)
                }
                closeLoading(false)
                // The error is reported only after loading has closed.
                LoginFlowTracker.passportResponseErrorReport(code, msg)
            }

            // Cancellation only reopens the login UI and closes loading; it does not trace, clear
            // temp state or change login status.
            override fun onCancel(code: Int) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(code))
                    return
                }
                LoginManager.getInstance().reShowLoginUI(null)
                closeLoading(false)
            }
        })
    }

    /**
     * Guest login without stored credentials: client type and device id go into params, the game
     * version goes into gameParams, and HttpCompleteUtils.completeSign turns both maps into a
     * RequestBody for guestLogin.
     */
    private fun guestAccountVerify() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY)
            return
        }
        val params: MutableMap<String, Any> = HashMap()
        params["client"] = SDKInfo.clientType
        params["device"] = MDKConfig.getInstance().gameConfig.deviceId
        val gameParams: MutableMap<String, Any> = HashMap()
        gameParams["g_version"] = SDKInfo.callerInfo.gameVersion
        val requestBody = HttpCompleteUtils.completeSign(params, gameParams)
        val subscription = guestLogin(requestBody)
                .subscribe(object : SimpleSubscriber<GuestLoginEntity>() {
                    override fun call(entity: GuestLoginEntity) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(entity))
                            return
                        }
                        // The guest account from the response is saved through saveGuestAccount
                        // and becomes currentAccount, and loginResult gets true as its third
                        // argument, unlike the false used by the other paths.
                        val account = entity.obtainGuest()
                        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveGuestAccount(account)
                        LoginManager.getInstance().loginResult(account.uid, account.token, true)
                        closeLoading(true)
                    }

                    public override fun onError(e: Throwable) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, arrayOf<Any>(e))
                            return
                        }
                        super.onError(e)
                        // A guest failure logs the user out and reopens the login UI; nothing is
                        // deleted, because no stored row was used.
                        MDKAccountManager.setLoginStatus(false)
                        LoginManager.getInstance().reShowLoginUI(null)
                        closeLoading(false)
                    }
                })
        compositeSubscription.add(subscription)
    }

    /**
     * Ends the loading state that startLoading began, under the same condition. In listener mode
     * the listener is told to stop only when loginSuccess is false, so after a success it gets no
     * stop call here; in interface mode the interface closes for both results.
     */
    fun closeLoading(loginSuccess: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, arrayOf<Any>(loginSuccess))
            return
        }
        if (SDKInfo.isZennoRio() && ComboLoginManager.hasRegisterAutoLoginLoadingListener()) {
            if (!loginSuccess) {
                ComboLoginManager.onAutoLoginLoadingStop()
            }
        } else {
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        }
    }

    /**
     * Puts uid and token into a string map and returns AccountService.autoLogin's observable
     * unchanged; the request runs only when the caller subscribes.
     */
    private fun verifyToken(uid: String, token: String): Observable<PhoneLoginEntity> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            return runtimeDirector.invocationDispatch(15, this, arrayOf<Any>(uid, token)) as Observable<PhoneLoginEntity>
        }
        val params = HashMap<String, String>()
        params["uid"] = uid
        params["token"] = token
        return AccountService.autoLogin(params)
    }

    /**
     * Public wrapper that passes an already signed body to AccountService.guestLogin;
     * guestAccountVerify is its caller here.
     */
    fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, arrayOf<Any>(body)) as Observable<GuestLoginEntity>
        } else AccountService.guestLogin(body)
    }

    /**
     * Shared by all instances; every method of this class reads this field and passes its own
     * index to isRedirect and invocationDispatch.
     */
    companion object {
        // Hotfix hook; when set, redirected methods are dispatched through it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
