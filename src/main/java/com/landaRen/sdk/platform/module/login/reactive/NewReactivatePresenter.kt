/*
 * Presents the account-reactivation step of login and decides where the user goes once the account
 * is active. reactivate sends the logging account's reactivate ticket and, on success, builds an
 * Account and passes it to afterLogin. afterLogin splits on whether MDKConfig holds a temp
 * account: if it does, the flow either requests a ticket and binds with mac_key and kid, or binds
 * a guest through startBinding; if not, it goes through device verification, safe-phone binding
 * and real-name checks before reporting the login result. MDKConfig's temp and current accounts
 * are the state these steps share, and each request subscription is added to
 * compositeSubscription.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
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
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * currentInterfaceId names the screen this presenter closes when a flow ends. sourceViewID is
 * passed as the origin to RealNameManager.open and LoginManager.startLoginVerify. Each method,
 * including those of the anonymous subscribers and callbacks, first checks the shared
 * runtimeDirector: when it is set and isRedirect returns true for that method's index, the
 * arguments go to invocationDispatch and the body below is skipped.
 */
class NewReactivatePresenter(currentInterfaceId: String, @JvmField val sourceViewID: String) :
    BaseInterfacePresenter(currentInterfaceId) {

    /**
     * macKey and kid are not used by the request itself; they are carried through to afterLogin,
     * where a non-null macKey selects the ticket-and-bind path.
     */
    fun reactivate(macKey: String?, kid: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(macKey, kid))
            return
        }
        // When MDKConfig has no logging account the method does nothing: no trace event and no
        // request.
        val loggingAccount = MDKConfig.getInstance().getLoggingAccount()
        if (loggingAccount != null) {
            MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST)
            val reactivateAccount = ReactivateAccountService.reactivateAccount(loggingAccount.reactivateTicket)
            // The subscriber is bound to the current activity and added to compositeSubscription,
            // so it lives on the presenter's shared subscription set.
            compositeSubscription.add(reactivateAccount.subscribe(object : PhoneLoginEntityProgressSubscriber(ComboApplication.getCurrentActivity()) {
                override fun getNoticeText(): String {
                    val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
                        return runtimeDirector2.invocationDispatch(1, this, emptyArray()) as String
                    }
                    return MDKTools.getString("login_request")
                }

                // The base onError runs first, then the failure is traced; the user stays on this
                // screen with no account change.
                override fun onError(e: Throwable?) {
                    val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
                        runtimeDirector2.invocationDispatch(2, this, arrayOf(e))
                        return
                    }
                    super.onError(e)
                    MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST_FAILED)
                }

                // loggingAccount is captured from the enclosing call, so the account that was
                // logging in when the request started is the one whose type and names are copied
                // below.
                override fun call0(entity: PhoneLoginEntity) {
                    val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, arrayOf(entity))
                        return
                    }
                    MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REQUEST_SUCCESS)
                    ReactivateAccountService.reactivateAccount(loggingAccount.reactivateTicket)
                    // The response is converted with toTapTapAccount only when the logging
                    // account's type is Account.TYPE_TAPTAP; every other type uses toAccount.
                    val account = if (loggingAccount.type == Account.TYPE_TAPTAP) {
                        entity.account.toTapTapAccount()
                    } else {
                        entity.account.toAccount()
                    }
                    // type, loginAccount and nickName are overwritten with the logging account's
                    // values, whatever the response held.
                    account.type = loggingAccount.type
                    account.loginAccount = loggingAccount.loginAccount
                    account.nickName = loggingAccount.nickName
                    // The login UI is closed before afterLogin runs, so any screen afterLogin
                    // opens replaces it instead of stacking on it.
                    LoginManager.getInstance().closeLoginUI()
                    this@NewReactivatePresenter.afterLogin(account, entity, macKey, kid)
                }
            }))
        }
    }

    /**
     * Asks AccountService for an action ticket and, when the response reports success, hands that
     * ticket to startTapTapBinding. afterLogin calls it with the reactivated account's mobile as
     * loginAccount and its uid and token.
     */
    fun createTicket(entity: PhoneLoginEntity, loginAccount: String, uid: String?, token: String?, macKey: String?, kid: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(entity, loginAccount, uid, token, macKey, kid))
            return
        }
        // action_type is fixed to "bind_third"; uid and token may be null and are put into the map
        // as they are.
        val complete = hashMapOf(
            "action_type" to "bind_third",
            "account_id" to uid,
            "game_token" to token
        )
        // This request is completed with completeNotSign, while the bind requests later in the
        // file use completeSign.
        val completeNotSign = HttpCompleteUtils.completeNotSign(complete)
        val create = AccountService.createTicket(completeNotSign)
        compositeSubscription.add(create.subscribe(object : ProgressSubscriber<TicketEntity>() {
            override fun getNoticeText(): String {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
                    return runtimeDirector2.invocationDispatch(1, this, emptyArray()) as String
                }
                return MDKTools.getString("bind_request")
            }

            override fun onError(e: Throwable?) {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
                    runtimeDirector2.invocationDispatch(2, this, arrayOf(e))
                    return
                }
                super.onError(e)
                bindError()
            }

            // A response whose isSuccess is false is handled like a network error: bindError
            // resets the state and closes the screen.
            override fun call(ticketEntity: TicketEntity) {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                    runtimeDirector2.invocationDispatch(0, this, arrayOf(ticketEntity))
                    return
                }
                if (ticketEntity.isSuccess()) {
                    startTapTapBinding(entity, loginAccount, ticketEntity.ticket, macKey, kid)
                } else {
                    bindError()
                }
            }
        }))
    }

    /**
     * Abandons a bind attempt by calling phoneLogin(null), clearing the temp account and closing
     * this screen. Because the temp account is cleared, a later afterLogin no longer takes the
     * binding branch.
     */
    private fun bindError() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, emptyArray())
            return
        }
        LoginManager.getInstance().phoneLogin(null)
        MDKConfig.getInstance().setTempAccount(null)
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    /**
     * TapTap 绑定
     */
    fun startTapTapBinding(entity: PhoneLoginEntity, loginAccount: String,
                           ticket: String?, macKey: String?, kid: String?) {
        // Binds the account with the ticket from createTicket. On success the temp account becomes
        // the current account and goRealNameOrBack finishes the flow; on failure bindError resets
        // the state.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(entity, loginAccount, ticket, macKey, kid))
            return
        }
        // Example: macKey "m", kid "k" and client id "c" give a map with those three values, which
        // is turned into a string by GsonUtils.toString, then into bytes, then Base64-encoded into
        // access_token.
        val tpClientParam = HashMap<String, Any?>()
        tpClientParam["mac_key"] = macKey
        tpClientParam["kid"] = kid
        tpClientParam["client_id"] = MDKConfig.getInstance().getGameConfig().getTaptapClientId()
        val param = HashMap<String, Any?>()
        param["action_ticket"] = ticket
        param["thirdparty"] = "tp"
        // toByteArray uses UTF-8 by default in Kotlin, so the encoded token is the UTF-8 bytes of
        // that string.
        param["access_token"] = Base64Utils.encode(GsonUtils.toString(tpClientParam).toByteArray())
        val completeSign = HttpCompleteUtils.completeSign(param)
        val call = AccountService.taptapBind(completeSign)
        compositeSubscription.add(call.subscribe(object : ProgressSubscriber<Any>() {
            override fun call(value: Any?) {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                    runtimeDirector2.invocationDispatch(0, this, arrayOf(value))
                    return
                }
                MDKConfig.getInstance().temp2Current() // 绑定成功，设置当前账户
                // 要实名就去实名
                goRealNameOrBack(entity, loginAccount)
            }

            override fun getNoticeText(): String {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
                    return runtimeDirector2.invocationDispatch(1, this, emptyArray()) as String
                }
                return MDKTools.getString("bind_request")
            }

            // bindError runs before any message is shown, so the temp account is already cleared.
            // An APIException whose isBindRepeated is true shows only the repeated-bind toast;
            // every other error goes to the base onError.
            override fun onError(e: Throwable?) {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
                    runtimeDirector2.invocationDispatch(2, this, arrayOf(e))
                    return
                }
                bindError()
                if (e is APIException) {
                    if (e.isBindRepeated()) {
                        ReplaceableUIManager.showToast(MDKTools.getString("taptap_tips_phone_bind_repeated"))
                    } else {
                        super.onError(e)
                    }
                } else {
                    super.onError(e)
                }
            }
        }))
    }

    /**
     * 登录成功后续操作
     */
    private fun afterLogin(reactiveAccount: Account,
                           data: PhoneLoginEntity,
                           mac_key: String?,
                           kid: String?) {
        // Routes the reactivated account. Example: a temp account is set, mac_key is null and
        // needBindRealName is false, so the account becomes the temp account and startBinding
        // runs. With no temp account, device verification is checked first, then the safe phone,
        // then realNameCheck, and the first one that applies decides the route.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(reactiveAccount, data, mac_key, kid))
            return
        }

        // 如果 处于绑定流程 阶段
        if (MDKConfig.getInstance().getTempAccount() != null) {
            // 如果 有 mac_key 说明是 tt 登录 直接开始创建ticket
            if(mac_key != null){
                // loginAccount is the account's mobile; goRealNameOrBack later saves it as the
                // account's loginAccount.
                createTicket(data , reactiveAccount.mobile , reactiveAccount.uid , reactiveAccount.token, mac_key, kid)
            }
            else {
                // startBinding reads the uid and token from the temp account, so it must be set
                // before that call, and before the real-name screen in case that screen leads to
                // binding.
                MDKConfig.getInstance().setTempAccount(reactiveAccount)
                // 如果 需要绑定实名
                if (data.needBindRealName()) {
                    val intent = Intent()
                    intent.putExtra("code", intent.getStringExtra("code"))
                    intent.putExtra("uid", reactiveAccount.uid)
                    intent.putExtra("token", reactiveAccount.token)
                    // The flow stops here and this screen closes; binding does not start from this
                    // method on this path.
                    RealNameManager.getInstance().open(sourceViewID, intent, 3)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    return
                }
                // 不需要实名直接绑定
                startBinding(reactiveAccount)
            }
        }
        else {
            // 是否需要设备验证
            if (data.isDeviceGrantRequired()) {
                // The account is made current but the login status is set to false, so it counts
                // as not logged in until verification finishes.
                MDKConfig.getInstance().setCurrentAccount(reactiveAccount)
                MDKAccountManager.setLoginStatus(false)
                LoginManager.getInstance().startLoginVerify(ComboApplication.getCurrentActivity(),
                    data.account.verifyMobile,
                    data.account.verifyType,
                    !TextUtils.isEmpty(data.account.mobile),
                    !TextUtils.isEmpty(data.account.safeMobile),
                    data,
                    sourceViewID)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                return
            }
            // 是否需要绑定手机
            if (data.isSafeMobileRequired()) {
                // The value saveOrUpdate returns, not reactiveAccount itself, becomes the current
                // account.
                MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(reactiveAccount))
                // Back reopens the login UI and close only closes this screen; neither reports a
                // login result. Success continues with realNameCheck.
                BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                    override fun onSuccess() {
                        val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                            runtimeDirector2.invocationDispatch(0, this, emptyArray())
                            return
                        }
                        realNameCheck(data, reactiveAccount)
                    }

                    override fun onBack() {
                        val runtimeDirector3 = NewReactivatePresenter.runtimeDirector
                        if (runtimeDirector3 != null && runtimeDirector3.isRedirect(1)) {
                            runtimeDirector3.invocationDispatch(1, this, emptyArray())
                            return
                        }
                        LoginManager.getInstance().reShowLoginUI(currentInterfaceId)
                    }

                    override fun onClose() {
                        val runtimeDirector3 = NewReactivatePresenter.runtimeDirector
                        if (runtimeDirector3 != null && runtimeDirector3.isRedirect(2)) {
                            runtimeDirector3.invocationDispatch(2, this, emptyArray())
                            return
                        }
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }
                }, reactiveAccount.uid, reactiveAccount.token, reactiveAccount.email)
                // This screen closes right after the safe-phone step starts; its callbacks run
                // later and reuse currentInterfaceId.
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                return
            }
            // Reached only when neither device verification nor a safe phone is required.
            realNameCheck(data, reactiveAccount)
        }
    }

    /**
     * Ends the bind-by-ticket flow. It saves a TYPE_PHONE account built from the response, then
     * opens the first needed real-name screen, or reports the uid and token as the login result
     * when none is needed.
     */
    private fun goRealNameOrBack(entity: PhoneLoginEntity, loginAccount: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(entity, loginAccount))
            return
        }
        // loginAccount replaces whatever the response held, and the type is forced to TYPE_PHONE
        // regardless of the earlier account type.
        val account = entity.account?.toAccount()
        account?.loginAccount = loginAccount // 想要保存的手机号
        account?.type = Account.TYPE_PHONE
        MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
        // The real-name screen opens in callback form with mode 5, unlike the sourceViewID and
        // intent form with mode 3 used in afterLogin and realNameCheck.
        if (entity.needBindRealName()) { // 开始去实名
            RealNameManager.getInstance().open(object : RealNameCallback {
                override fun onSuccess() {
                    val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, emptyArray())
                    }
                }

                override fun onFailed() {
                    val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
                        runtimeDirector2.invocationDispatch(1, this, emptyArray())
                    }
                }
            }, 5)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        // Checks run in a fixed order: bind real name, then modify real name, then real person.
        // Only the first that applies runs.
        if(entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        else if(entity.needRealPerson()) {
            // Unlike the other branches, this one leaves the screen open and passes
            // currentInterfaceId to RealPersonManager.
            RealPersonManager.open(entity, currentInterfaceId)
            return
        }
        LoginManager.getInstance().loginResult(account!!.uid, account.token, false)
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    /**
     * Saves the account as current, then picks the same order of real-name steps as
     * goRealNameOrBack. When none apply, the login result is reported with the account's uid and
     * token.
     */
    private fun realNameCheck(data: PhoneLoginEntity, reactiveAccount: Account) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(data, reactiveAccount))
            return
        }
        MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(reactiveAccount))
        // 是否需要实名认证
        if (data.needBindRealName()) {
            val intent = Intent()
            intent.putExtra("uid", reactiveAccount.uid)
            intent.putExtra("token", reactiveAccount.token)
            RealNameManager.getInstance().open(sourceViewID, intent, 3)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        if(data.needModifyRealName()) {
            ModifyRealNameManager.open(data)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        else if(data.needRealPerson()) {
            // As in goRealNameOrBack, this screen stays open and its id goes to RealPersonManager.
            RealPersonManager.open(data, currentInterfaceId)
            return
        }
        LoginManager.getInstance().loginResult(reactiveAccount.uid, reactiveAccount.token, false)
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    /**
     * 进行绑定
     */
    private fun startBinding(reactiveAccount: Account) {
        // Binds the guest account to the reactivated account. guest_id is the current account's
        // uid, aid is the temp account's uid, and token comes from reactiveAccount. It needs a
        // temp account, which afterLogin sets just before the call.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(reactiveAccount))
            return
        }
        val param = HashMap<String, Any?>()
        param["guest_id"] = MDKAccountManager.getCurrentAccount()?.uid
        param["device"] = MDKConfig.getInstance().getGameConfig().getDeviceId()
        param["aid"] = MDKConfig.getInstance().getTempAccount().uid
        param["region"] = MDKConfig.getInstance().getGameConfig().getRegion()
        param["token"] = reactiveAccount.token
        val completeSign = HttpCompleteUtils.completeSign(param)
        compositeSubscription.add(AccountService.guestBind(completeSign).subscribe(object : ProgressSubscriber<Any>() {
            override fun call(t: Any?) {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                    runtimeDirector2.invocationDispatch(0, this, arrayOf(t))
                    return
                }
                // 获取当前游客账号id
                val guestId = MDKAccountManager.getCurrentAccount()?.uid
                // 获取新的大号 id
                val newUid = MDKConfig.getInstance().getTempAccount().uid
                val token = MDKConfig.getInstance().getTempAccount().token
                // 将大号的UID 、token 替换到游客的UID和token
                MDKConfig.getInstance().temp2Current()
                // The new current account is saved before the guest record is deleted, so the
                // store is not left without the account.
                DBManager.getInstance().saveOrUpdate(MDKAccountManager.getCurrentAccount())
                // 切换之后 删除游客DAO
                DBManager.getInstance().deleteGuest()
                // 回调是否绑定手机
                if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.mobile)) { InitManager.callBindCallback(newUid) }
                // 回调新账号是否已实名
                if (!TextUtils.isEmpty(MDKAccountManager.getCurrentAccount()?.identityCard)) { InitManager.callRealNameCallback(newUid) }
                // A null showName is sent as an empty string; the tips get the old guest id
                // together with the new uid and token.
                BindManager.getInstance().bindSuccessTips( MDKAccountManager.getCurrentAccount()?.showName?:"", guestId, newUid, token)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            }

            override fun getNoticeText(): String {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
                    return runtimeDirector2.invocationDispatch(1, this, emptyArray()) as String
                }
                return MDKTools.getString("bind_request")
            }

            override fun onError(e: Throwable) {
                val runtimeDirector2 = NewReactivatePresenter.runtimeDirector
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
                    runtimeDirector2.invocationDispatch(2, this, arrayOf(e))
                    return
                }
                super.onError(e)
                // Clearing the temp account after a failure means a later afterLogin takes the
                // normal login branch instead of binding again.
                MDKConfig.getInstance().setTempAccount(null)
            }
        }))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
