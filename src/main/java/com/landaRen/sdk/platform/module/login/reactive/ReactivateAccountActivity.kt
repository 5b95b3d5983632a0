/*
 * Runs a screen where a user reactivates an account: the main button sends the logging account's
 * reactivate ticket to ReactivateAccountService, and afterLogin routes the returned
 * PhoneLoginEntity. When MDKConfig holds no tempAccount, afterLogin saves the account as current
 * and goes to device-grant verification, safe-phone binding or the real-name checks. Otherwise it
 * continues a bind: the TapTap chain (createTicket, then startTapTapBinding, then
 * goRealNameOrBack) when the launch intent carried mac_key, or the guest bind in startBinding.
 * MDKConfig's tempAccount and currentAccount are the state these steps share, and the requests
 * subscribed here go into compositeSubscription, which onDestroy cancels. Each method and callback
 * first asks the RuntimeDirector in m__m whether its index is redirected; if it is, the call is
 * dispatched there instead of running the body.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import rx.subscriptions.CompositeSubscription

/**
 * Still reachable through the navigate helpers in the companion. The base class keeps the hosting
 * SdkActivity and the launching intent, and afterLogin reads the code, mac_key and kid extras from
 * that intent.
 */
@Deprecated(message = "使用plugin ui重构")
class ReactivateAccountActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    /**
     * Created in init and set as the host's content view; the reactivate and close listeners are
     * attached to it there.
     */
    @JvmField
    var mLayout: ReactivateAccountLayout? = null
    /**
     * Holds the reactivate, guest-bind, ticket and TapTap-bind subscriptions so they can all be
     * cancelled together in onDestroy.
     */
    @JvmField
    var compositeSubscription: CompositeSubscription = CompositeSubscription()

    /**
     * Example: with tempAccount null, isDeviceGrantRequired false and isSafeMobileRequired true,
     * the account is saved as current, the window is hidden and safe-phone binding opens. With
     * tempAccount set and no mac_key extra, the account becomes the temp account and either the
     * real-name bind screen or startBinding runs.
     */
    private fun afterLogin(reactiveAccount: Account, loginEntity: PhoneLoginEntity) {
        // Index 0 belongs to this method; the other methods use their own indexes with the same
        // check-then-return pattern.
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(reactiveAccount, loginEntity))
            return
        }
        if (MDKConfig.getInstance().tempAccount == null) {
            // Device grant is checked before the safe mobile. The account is saved as current
            // before the verify flow starts, and this screen then finishes. The two booleans
            // report whether a mobile and a safe mobile are on file.
            if (loginEntity.isDeviceGrantRequired) {
                MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(reactiveAccount)
                LoginManager.getInstance().startLoginVerify(
                    getSdkActivity(),
                    loginEntity.account.verifyMobile,
                    loginEntity.account.getVerifyType(),
                    !TextUtils.isEmpty(loginEntity.account.mobile),
                    !TextUtils.isEmpty(loginEntity.account.safeMobile),
                    loginEntity,
                    null
                )
                getSdkActivity().finish()
                return
            } else if (loginEntity.isSafeMobileRequired) {
                MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(reactiveAccount)
                getSdkActivity().window.decorView.visibility = View.GONE
                BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                    override fun onClose() {
                        val runtimeDirector = m__m
                        if (runtimeDirector?.isRedirect(2) == true) {
                            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
                            return
                        }
                        getSdkActivity().finish()
                    }

                    // Backing out of binding closes this screen and reopens the login UI.
                    override fun onBack() {
                        val runtimeDirector = m__m
                        if (runtimeDirector?.isRedirect(1) == true) {
                            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                            return
                        }
                        getSdkActivity().finish()
                        LoginManager.getInstance().reShowLoginUI(null)
                        getSdkActivity().window.decorView.visibility = View.VISIBLE
                    }

                    // After the safe phone is bound, the login completes through realNameCheck,
                    // which finishes the activity itself.
                    override fun onSuccess() {
                        val runtimeDirector = m__m
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                            return
                        }
                        realNameCheck(loginEntity, reactiveAccount)
                        getSdkActivity().window.decorView.visibility = View.VISIBLE
                    }
                }, reactiveAccount.uid, reactiveAccount.token, reactiveAccount.email)
                return
            } else {
                // Neither gate applies, so the real-name flags alone choose the last step.
                realNameCheck(loginEntity, reactiveAccount)
                return
            }
        }
        // A bind is already pending here. The mac_key extra, which the three-argument navigate
        // sets, selects the TapTap path, and the account's mobile goes through as the login
        // account that goRealNameOrBack stores.
        val macKey = intent.getStringExtra("mac_key")
        if (macKey != null) {
            createTicket(loginEntity, reactiveAccount.mobile, reactiveAccount.uid, reactiveAccount.token, macKey, intent.getStringExtra("kid"))
            return
        } else {
            // Without mac_key, the reactivated account becomes the temp account. startBinding
            // reads it as aid, and the bind success handler promotes it with temp2Current.
            MDKConfig.getInstance().tempAccount = reactiveAccount
            if (loginEntity.needBindRealName()) {
                getSdkActivity().finish()
                // This local intent shadows the activity's intent, so the code extra is read
                // explicitly through this.intent.
                val intent = Intent()
                intent.putExtra("code", this.intent.getStringExtra("code"))
                intent.putExtra("uid", reactiveAccount.uid)
                intent.putExtra("token", reactiveAccount.token)
                // The code, uid and token are forwarded to the named bind activity, with 3 as the
                // last argument, the same value realNameCheck passes.
                RealNameManager.getInstance().open("com.landaRen.sdk.platform.module.bind.NewGuestBindPhoneActivity", intent, 3)
            } else {
                startBinding(reactiveAccount)
            }
            return
        }
    }

    /**
     * Failure path for the TapTap chain. It closes the screen, reopens phone login and clears
     * tempAccount, so a later afterLogin takes its first branch.
     */
    private fun bindError() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }
        getSdkActivity().finish()
        LoginManager.getInstance().phoneLogin(null)
        MDKConfig.getInstance().tempAccount = null
    }

    /**
     * Last step after a successful TapTap bind. The entity's account is tagged as a phone account
     * with the given login name and saved as current. The first true flag among needBindRealName,
     * needModifyRealName and needRealPerson then opens its flow; if none holds, loginResult
     * reports the uid and token.
     */
    private fun goRealNameOrBack(loginEntity: PhoneLoginEntity, phone: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(loginEntity, phone))
            return
        }
        val account = loginEntity.account?.toAccount()
        account?.setLoginAccount(phone)
        account?.setType(Account.TYPE_PHONE)
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
        getSdkActivity().finish()
        if (loginEntity.needBindRealName()) {
            // Both callback bodies only consult the director, so without a redirect neither
            // success nor failure does anything more here.
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {
                    val runtimeDirector = m__m
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                    }
                }

                override fun onFailed() {
                    val runtimeDirector = m__m
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                    }
                }

            }, 5)
        } else if (loginEntity.needModifyRealName()) {
            ModifyRealNameManager.open(loginEntity)
        } else if (loginEntity.needRealPerson()) {
            RealPersonManager.open(loginEntity)
        } else {
            // This branch needs the entity to carry an account; if it is null, the !! throws.
            LoginManager.getInstance().loginResult(account!!.uid, account.token, false)
        }
    }

    /**
     * Finishes before saving the account as current, then applies the same three real-name flags
     * in the same order as goRealNameOrBack. The bind-real-name branch passes only uid and token
     * in the intent.
     */
    private fun realNameCheck(loginEntity: PhoneLoginEntity, account: Account) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(loginEntity, account))
            return
        }
        getSdkActivity().finish()
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
        if (loginEntity.needBindRealName()) {
            val intent = Intent()
            intent.putExtra("uid", account.uid)
            intent.putExtra("token", account.token)
            RealNameManager.getInstance().open("", intent, 3)
        } else if (loginEntity.needModifyRealName()) {
            ModifyRealNameManager.open(loginEntity)
        } else if (loginEntity.needRealPerson()) {
            RealPersonManager.open(loginEntity)
        } else {
            LoginManager.getInstance().loginResult(account.uid, account.token, false)
        }
    }

    /**
     * Binds the guest to the reactivated account with a signed request. The request carries the
     * current account's uid as guest_id, the device id, the temp account's uid as aid, the region
     * and the reactivated token.
     */
    private fun startBinding(reactiveAccount: Account) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(reactiveAccount))
            return
        }
        val map = HashMap<String, Any?>()
        map["guest_id"] = MDKAccountManager.getCurrentAccount()?.uid
        map["device"] = MDKConfig.getInstance().getGameConfig().getDeviceId()
        // Relies on afterLogin having set tempAccount just before this call; a null temp account
        // would fail here.
        map["aid"] = MDKConfig.getInstance().getTempAccount().getUid()
        map["region"] = MDKConfig.getInstance().getGameConfig().getRegion()
        map["token"] = reactiveAccount.token

        // completeSign adds the signature fields, whereas createTicket builds its request with
        // completeNotSign.
        compositeSubscription.add(AccountService.guestBind(HttpCompleteUtils.completeSign(map)).subscribe(object : ProgressSubscriber<Any?>() {
            override fun call(entity: Any?) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(entity))
                    return
                }
                // The old uid and the temp account's uid and token are captured before
                // temp2Current replaces the current account, because bindSuccessTips needs both
                // ids.
                val oldAccount = MDKAccountManager.getCurrentAccount()?.uid
                val newAccount = MDKConfig.getInstance().tempAccount.uid
                val token = MDKConfig.getInstance().tempAccount.token
                // The promoted account is saved first, and only then are the guest rows deleted.
                MDKConfig.getInstance().temp2Current()
                DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                // 删除访客账号
                DBManager.getInstance().deleteGuest()
                getSdkActivity().finish()
                // The bind and real-name callbacks fire only when the new current account actually
                // has a mobile or an identity card.
                if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.mobile)) {
                    InitManager.callBindCallback(newAccount)
                }
                if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) {
                    InitManager.callRealNameCallback(newAccount)
                }
                BindManager.getInstance().bindSuccessTips(
                    MDKAccountManager.getCurrentAccount()?.getShowName() ?: "",
                    oldAccount,
                    newAccount,
                    token
                )
            }

            override fun getNoticeText(): String {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(1) == true) {
                    return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                }
                return MDKTools.getString("bind_request")
            }

            // tempAccount is cleared after the default error handling, so a later reactivation in
            // this screen takes afterLogin's first branch.
            override fun onError(e: Throwable) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(2) == true) {
                    runtimeDirector.invocationDispatch(2, this, arrayOf<Any>(e))
                    return
                }
                super.onError(e)
                MDKConfig.getInstance().tempAccount = null
            }
        }))
    }

    /**
     * First step of the TapTap path. It requests an unsigned action ticket of type bind_third for
     * this uid and token. A successful entity passes the ticket, macKey and kid to
     * startTapTapBinding; an unsuccessful entity or a request error goes to bindError.
     */
    fun createTicket(loginEntity: PhoneLoginEntity, loginAccount: String, uid: String?, token: String?, macKey: String?, kid: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(loginEntity, loginAccount, uid, token, macKey, kid))
            return
        }

        val map = hashMapOf(
            "action_type" to "bind_third",
            "account_id" to uid,
            "game_token" to token
        )

        compositeSubscription.add(AccountService.createTicket(HttpCompleteUtils.completeNotSign(map)).subscribe(object : ProgressSubscriber<TicketEntity>() {
            override fun call(entity: TicketEntity) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(entity))
                    return
                }
                if (entity.isSuccess) {
                    startTapTapBinding(loginEntity, loginAccount, entity.getTicket(), macKey, kid)
                } else {
                    bindError()
                }
            }

            override fun getNoticeText(): String {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(1) == true) {
                    return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                }
                return MDKTools.getString("bind_request")
            }

            // The default error handling runs before bindError closes the screen.
            override fun onError(e: Throwable?) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(2) == true) {
                    runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(e))
                    return
                }
                super.onError(e)
                bindError()
            }
        }))
    }

    /**
     * When the back target is one of the two login screens, a new intent is built that turns off
     * the agreement-status check. For account or phone logins with a non-empty login name, it also
     * prefills username. Any other back target gets the stored backIntent.
     */
    override fun getBackData(): Intent? {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Intent?
        }
        if (TextUtils.equals(backModel, "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity") || TextUtils.equals(backModel, "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity")) {
            val intent = Intent()
            intent.putExtra("check_agreement_status", false)
            MDKConfig.getInstance().getLoggingAccount()?.let {
                if (!TextUtils.isEmpty(it.loginAccount) && (it.type == Account.TYPE_ACCOUNT || it.type == Account.TYPE_PHONE)) {
                    intent.putExtra("username", it.loginAccount)
                }
            }
            return intent
        } else {
            return backIntent
        }
    }

    /**
     * Unsubscribing after the base teardown stops pending responses from finishing the host or
     * changing MDKConfig once this screen is destroyed.
     */
    override fun onDestroy() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        super.onDestroy()
        compositeSubscription.unsubscribe()
    }

    /**
     * Builds the access token from mac_key, kid and the configured TapTap client id: the map is
     * serialized to JSON by GsonUtils, and its bytes are Base64-encoded. It is sent with the
     * action ticket and thirdparty tp as a signed bind request.
     */
    fun startTapTapBinding(loginEntity: PhoneLoginEntity, loginAccount: String, ticket: String?, macKey: String?, kid: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(loginEntity, loginAccount, ticket, macKey, kid))
            return
        }
        val accessToken = HashMap<String, Any?>()
        accessToken["mac_key"] = macKey
        accessToken["kid"] = kid
        accessToken["client_id"] = MDKConfig.getInstance().getGameConfig().taptapClientId
        val map = HashMap<String, Any?>()
        map["action_ticket"] = ticket
        map["thirdparty"] = "tp"
        val accessTokenString = GsonUtils.toString(accessToken)
        // Kotlin's toByteArray without an argument encodes the JSON as UTF-8.
        map["access_token"] = Base64Utils.encode(accessTokenString.toByteArray())
        compositeSubscription.add(AccountService.taptapBind(HttpCompleteUtils.completeSign(map)).subscribe(object : ProgressSubscriber<Any>() {
            override fun call(entity: Any?) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(entity))
                    return
                }
                // The temp account is promoted before goRealNameOrBack saves the entity's account
                // as current.
                MDKConfig.getInstance().temp2Current()
                goRealNameOrBack(loginEntity, loginAccount)
            }

            override fun getNoticeText(): String {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(1) == true) {
                    return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                }
                return MDKTools.getString("bind_request")
            }

            // bindError runs in every error case. A repeated-bind API error then shows its own
            // toast and skips the default error handling; any other error falls through to it.
            override fun onError(e: Throwable?) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(2) == true) {
                    runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(e))
                    return
                }
                bindError()
                if (e is APIException) {
                    if (e.isBindRepeated()) {
                        // 绑定的手机已存在
                        ToastUtils.show(MDKTools.getString("taptap_tips_phone_bind_repeated"))
                        return
                    }
                }
                super.onError(e)
            }
        }))
    }

    /**
     * m__m is a static field, so one director governs every instance, the anonymous callbacks and
     * these navigate helpers.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Equivalent to navigate(null), which launches with no back model.
         */
        fun navigate() {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
            navigate(null)
        }

        /**
         * Launches SdkActivity with a model extra naming this class. back_model is added only when
         * it is non-empty, so null and empty both leave it out and getBackData falls back to
         * backIntent.
         */
        fun navigate(backModel: String?) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(backModel))
                return
            }
            val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
            intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity")
            if (!TextUtils.isEmpty(backModel)) intent.putExtra("back_model", backModel)
            // The same flags as the other navigate overloads. NEW_TASK is needed because the launch
            // goes through the game activity held in MDKConfig.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MDKConfig.getInstance().activity.startActivity(intent)
        }

        /**
         * Also adds code, which afterLogin forwards to the real-name bind screen on the guest
         * path.
         */
        fun navigate(code: String, backModel: String?) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(2) == true) {
                runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(code, backModel))
                return
            }
            val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
            intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity")
            if (!TextUtils.isEmpty(backModel)) intent.putExtra("back_model", backModel)
            intent.putExtra("code", code)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MDKConfig.getInstance().activity.startActivity(intent)
        }

        /**
         * Adds mac_key and kid so that afterLogin takes the TapTap path. A null macKey still
         * passes the check and is stored as a null extra, so getStringExtra returns null and the
         * guest-bind path runs.
         */
        fun navigate(macKey: String?, kid: String?, backModel: String?) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(3) == true) {
                runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(macKey, kid, backModel))
                return
            }
            val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
            if (macKey != "") {
                intent.putExtra("mac_key", macKey)
                intent.putExtra("kid", kid)
            }
            intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.ReactivateAccountActivity")
            if (!TextUtils.isEmpty(backModel)) intent.putExtra("back_model", backModel)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MDKConfig.getInstance().activity.startActivity(intent)
        }
    }

    /**
     * Builds the layout, traces the reveal and wires two listeners; nothing is requested until the
     * main button fires.
     */
    init {
        this.mLayout = ReactivateAccountLayout(sdkActivity)
        sdkActivity.setContentView(this.mLayout)
        MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REVEAL)
        mLayout?.setMainStyleListener {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(9) == true) {
                // Here the director gets null as the receiver, with the activity, the host and the
                // listener argument passed in the array instead.
                runtimeDirector.invocationDispatch(9, null, arrayOf<Any?>(this@ReactivateAccountActivity, sdkActivity, it))
                return@setMainStyleListener
            } else {
                // Without a logging account there is no reactivate ticket to send, so the click
                // does nothing.
                val account = MDKConfig.getInstance().loggingAccount
                if (account == null) {
                    return@setMainStyleListener
                }
                MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST)
                // The request is traced before it is sent. Its subscriber is built with
                // sdkActivity, and its call0 receives the parsed PhoneLoginEntity.
                compositeSubscription.add(ReactivateAccountService.reactivateAccount(account.reactivateTicket).subscribe(object : PhoneLoginEntityProgressSubscriber(sdkActivity) {
                    override fun call0(entity: PhoneLoginEntity) {
                        val runtimeDirector = m__m
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(entity))
                            return
                        } else {
                            MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST_SUCCESS)
                            ReactivateAccountService.reactivateAccount(account.reactivateTicket)
                            // TapTap accounts are converted with toTapTapAccount and all others
                            // with toAccount. The logging account's type, login name and nickname
                            // are then copied onto the result before afterLogin runs.
                            val reactiveAccount: Account = if (account.type == Account.TYPE_TAPTAP) {
                                entity.account.toTapTapAccount()
                            } else {
                                entity.account.toAccount()
                            }
                            reactiveAccount.type = account.type
                            reactiveAccount.loginAccount = account.loginAccount
                            reactiveAccount.nickName = account.nickName
                            this@ReactivateAccountActivity.afterLogin(reactiveAccount, entity)
                        }
                    }

                    // The default error handling runs before the failure is traced.
                    override fun onError(e: Throwable?) {
                        val runtimeDirector = m__m
                        if (runtimeDirector?.isRedirect(2) == true) {
                            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(e))
                            return
                        }
                        super.onError(e)
                        MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST_FAILED)
                    }

                    override fun getNoticeText(): String {
                        val runtimeDirector = m__m
                        if (runtimeDirector?.isRedirect(1) == true) {
                            return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                        }
                        return MDKTools.getString("login_request")
                    }
                }))
            }
        }
        // Closing finishes the host, traces the close and then calls onBackPressed(true).
        mLayout?.setCloseOnClickListener {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(10) == true) {
                runtimeDirector.invocationDispatch(10, null, arrayOf<Any?>(sdkActivity, this@ReactivateAccountActivity, it))
                return@setCloseOnClickListener
            }
            sdkActivity.finish()
            MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_CLOSE)
            onBackPressed(true)
        }
    }
}
