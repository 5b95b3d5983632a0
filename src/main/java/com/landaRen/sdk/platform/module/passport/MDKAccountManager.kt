/*
 * Keeps the signed-in account, the saved account list and the login flag in one of two stores,
 * chosen on each call by MDKInternal.isOpenPassport(): the passport platform, or the local
 * DBManager database together with MDKConfig. Even in passport mode, accounts of type 3 and
 * TYPE_GUEST accounts are still read from or deleted in the local database and merged with
 * passport results. Outside passport mode the login flag is stored inverted in preferences under
 * "login_status", so every reader negates it. accountListTransfer copies the local database into
 * passport once. The two checkUserState overloads read the cached real-name data and refresh it in
 * the background.
 */
package com.landaRen.sdk.platform.module.passport

import android.text.TextUtils
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.CheckUserStateCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.account.sdk.callback.ILoginCallback
import org.json.JSONArray
import org.json.JSONObject
import com.landaren.platform.account.sdk.bean.Account as PassportAccount

/**
 * 账号管理类
 */
object MDKAccountManager {
    @JvmStatic
    fun getCurrentAccount(): Account? {
            // Until ComboLoginManager reports that login was called, this returns null even if
            // accounts are stored.
            if (!ComboLoginManager.loginCalled) {
                return null
            }
            val config = MDKConfig.getInstance()
            val configAccount = config.currentAccount
            // 游客账号直接使用本地配置中的账号
            return if (configAccount != null && configAccount.type == Account.TYPE_GUEST) {
                configAccount
            } else if (MDKInternal.isOpenPassport()) {
                // A null platform makes the let pass null to accountFromPassport, which returns
                // null, so the call still ends in null and does not throw.
                MDKInternal.passportPlatform()?.getCurrentAccount().let { accountFromPassport(it) }
            } else {
                MDKConfig.getInstance().currentAccount
            }
        }

    @JvmStatic
    fun updateAccount(token: String) {
        getCurrentAccount()?.run {
            // Accounts of type 3 keep their token unchanged.
            val shouldUpdate = type != 3
            if (shouldUpdate) {
                // In passport mode getCurrentAccount returns a new Account built by
                // accountFromPassport, so changing its token would not be stored; the token is
                // sent to passport by uid instead.
                if (MDKInternal.isOpenPassport()) {
                    MDKInternal.passportPlatform()?.updateToken(uid, token)
                } else {
                    this.token = token
                    DBManager.getInstance().saveOrUpdate(this)
                }
            }
        }
    }

    /**
     * 区分当前登录状态，未开启 passport 时本地偏好中以取反形式保存
     */
    fun getLoginStatus(): Boolean {
        if (MDKInternal.isOpenPassport()) {
            // A null passport platform counts as logged out.
            return MDKInternal.passportPlatform()?.getLoginStatus() ?: false
        } else {
            val config = MDKConfig.getInstance()
            // The flag was saved negated by setLoginStatus, so negating it again gives the real
            // status; a missing key reads as false here, which turns into true.
            return !PreferenceTools.getBoolean(config.activity, "login_status")
        }
    }

    /**
     * 区分当前登录状态，本地偏好中以取反形式保存
     * @param status 登录状态
     */
    fun setLoginStatus(status: Boolean) {
        // The inverted local flag is written in both modes, so the local value stays current even
        // while passport holds the status; accountListTransfer reads it later.
        PreferenceTools.saveBoolean(MDKConfig.getInstance().activity, "login_status", !status)
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.setLoginStatus(status)
        }
    }

    /**
     * 删除账户信息，此接口请勿随意调用。
     */
    fun deleteAccount(account: Account) {
        // Guest accounts are removed through deleteGuest and not by id, even in passport mode.
        if (account.type == Account.TYPE_GUEST) {
            DBManager.getInstance().deleteGuest()
        } else if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.deleteAccountByAid(account.uid, true)
        } else {
            DBManager.getInstance().deleteById(account.id)
        }
    }

    /**
     * Copies passport fields onto a new local Account: aid becomes uid, loginType becomes type,
     * and the boolean email verification becomes the string "1" or "0". A null input gives null.
     */
    fun accountFromPassport(passportAccount: PassportAccount?): Account? {
        if (passportAccount == null) return null
        return Account().apply {
            email = passportAccount.email
            emailVerify = if (passportAccount.isEmailVerify) "1" else "0"
            identityCard = passportAccount.identity
            mobile = passportAccount.mobile
            name = passportAccount.accountName
            realName = passportAccount.realName
            token = passportAccount.tokenStr
            uid = passportAccount.aid
            loginTime = passportAccount.loginTime
            type = passportAccount.loginType
            nickName = passportAccount.nickName
            accountType = passportAccount.accountType
            mid = passportAccount.mid
        }
    }

    /**
     * A null platform or a null account list gives an empty list. Entries that convert to null are
     * skipped.
     */
    private fun accountListFromPassport(includeTapTap: Boolean): List<Account> {
        val accountList = ArrayList<Account>()
        val passportAccounts = MDKInternal.passportPlatform()?.accounts(includeTapTap)
        passportAccounts?.forEach { passportAccount ->
            accountFromPassport(passportAccount)?.let {
                accountList.add(it)
            }
        }
        return accountList
    }

    /**
     * 返回所有账户信息，存在游客账号时一并按登录时间倒序返回
     * @return 账户信息
     */
    fun getAllByLoginTime(includeTapTap: Boolean): List<Account>? {
        if (MDKInternal.isOpenPassport()) {
            // A stored type 3 account is merged into the passport list. Without one, the passport
            // list is returned in the order passport gives it, with no sorting here.
            val guestAccount = DBManager.getInstance().getFirstByType(3)
            val accountList = if (guestAccount == null) {
                accountListFromPassport(includeTapTap)
            } else {
                (accountListFromPassport(includeTapTap) + guestAccount).sortedWith(Comparator { o1, o2 ->
                    o2.loginTime.compareTo(o1.loginTime)
                }).toList()
            }
            return accountList
        } else {
            // The local path may return null, which is why the return type is nullable.
            return DBManager.getInstance().getAllByLoginTime(includeTapTap)
        }

    }

    fun getFirstAccount(includeTapTap: Boolean): Account? {
        if (MDKInternal.isOpenPassport()) {
            val passportAccount = MDKInternal.passportPlatform()?.firstAccount(includeTapTap)
            val account = accountFromPassport(passportAccount)
            // With no type 3 account stored, the passport account is returned unchanged, and that
            // may be null.
            val guestAccount = DBManager.getInstance().getFirstByType(3)
                ?: return account
            // A missing passport account counts as time 0, so a type 3 account with any positive
            // login time wins. On a tie, such as 500 against 500, the passport account is kept.
            return if (guestAccount.loginTime > (account?.loginTime ?: 0L)) {
                guestAccount
            } else {
                account
            }
        } else {
            return if (includeTapTap) {
                DBManager.getInstance().first
            } else {
                DBManager.getInstance().firstNotTapTap
            }
        }
    }

    /**
     * 将本地数据库中的账号迁移到 passport
     */
    fun accountListTransfer() {
        // A null platform is not treated as already done, so the rest runs and the passport calls
        // below do nothing.
        if (MDKInternal.passportPlatform()?.getAccountsTransferStatus() == true) return
        MDKKibanaReport.report("account", "transfer", ext = mapOf("stage" to "call"))
        val accounts = try {
            // Reads every local account, including TapTap ones (true), newest first.
            DBManager.getInstance().getAllByLoginTime(true)
        } catch (e: Exception) {
            MDKKibanaReport.report("account", "transfer", -1, e.message.toString())
            return
        }
        val jsonArray = JSONArray()
        // If the database returns null, nothing is added and an empty JSON array is sent.
        accounts?.map { account ->
            JSONObject().apply {
                put("aid", account.uid)
                put("name", account.name)
                put("mobile", account.mobile)
                put("email", account.email)
                put("nick_name", account.nickName)
                put("token", account.token)
                // Local field names are mapped to passport keys here: uid goes under "aid" and
                // loginTime under "login_stamp". Renaming either side breaks the import.
                put("login_stamp", account.loginTime)
                put("login_type", account.type)
                put("login_account", account.loginAccount)
                put("is_email_verify", account.emailVerify)
                put("real_name", account.realName)
                put("identity_card", account.identityCard)
            }
        }?.forEach { jsonObjectVO ->
            jsonArray.put(jsonObjectVO)
        }
        // The preference holds the negated status, so passing its negation sends the real login
        // status.
        val loginStatus = PreferenceTools.getBoolean(MDKConfig.getInstance().activity, "login_status")
        MDKInternal.passportPlatform()?.updateAccounts(
            jsonArray.toString(),
            !loginStatus
        )
        // Marked done only after the database was read, so a failed read lets the transfer run
        // again on a later call.
        MDKInternal.passportPlatform()?.setAccountsTransferStatus(true)
        MDKKibanaReport.report("account", "transfer", ext = mapOf("stage" to "succeed"))
    }

    /**
     * 检测账号的实名等状态信息
     */
    fun checkUserState(callback: CheckUserStateCallback?) {
        // With no current account, the user gets a toast or log line and the callback is never
        // called.
        val account = getCurrentAccount()
        if (account == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return
        }

        // The uid and token are needed for the refresh. Without both, the callback gets the cached
        // values right away and the case is reported.
        if (!TextUtils.isEmpty(account.uid) && !TextUtils.isEmpty(account.token)) {
            val map = HashMap<String, String>()
            map["uid"] = account.uid
            map["token"] = account.token
            if (MDKInternal.isOpenPassport()) {
                MDKInternal.passportPlatform()?.refreshAccount(object : ILoginCallback{
                    override fun onFailed(code: Int, msg: String) {
                        // On a passport failure the caller still gets a result, built from the
                        // cached account.
                        callback?.onResult(account.notNullEmail, account.notNullMobile,
                            account.notNullIdentityCard, account.notNullEmailVerify)
                        LoginFlowTracker.passportResponseErrorReport(code, msg)
                    }

                    override fun onSuccess(passportAccount: PassportAccount?) {
                        val email = passportAccount?.email ?: account.notNullEmail
                        val mobile = passportAccount?.mobile ?: account.notNullMobile
                        val idCard = passportAccount?.identity ?: account.notNullIdentityCard
                        // Email, mobile and identity fall back to the cached account when passport
                        // gives null, but emailVerify does not: a null passportAccount gives "0".
                        val emailVerify = if (passportAccount?.isEmailVerify == true) "1" else "0"
                        callback?.onResult(email, mobile, idCard, emailVerify)
                    }

                    override fun onCancel(code: Int) {

                    }
                })
            } else {
                AccountService.autoLogin(map)
                    .subscribe(object :
                        com.torvinor.module.platform.http.SimpleSubscriber<com.landaRen.sdk.platform.entity.PhoneLoginEntity>() {
                        override fun call(phoneLoginEntity: com.landaRen.sdk.platform.entity.PhoneLoginEntity) {
                            // A stored value of true means the status was last set to false, that
                            // is logged out, so the response is dropped and the callback is not
                            // called.
                            if (callback == null || PreferenceTools.getBoolean(
                                            MDKConfig.getInstance().activity,
                                            "login_status")) {
                                return
                            }
                            val responseAccount = phoneLoginEntity.account.toAccount()
                            // The current account is read again after the request returns. If the
                            // user switched accounts while the request was running, the uids
                            // differ and the stale response is dropped without calling the
                            // callback.
                            val latestAccount = getCurrentAccount()
                            val uid: String = if (latestAccount != null) latestAccount.uid else ""
                            if (uid != responseAccount.uid) {
                                return
                            }
                            // A response with no token is dropped, so a saved account never loses
                            // its token.
                            if (TextUtils.isEmpty(responseAccount.token)) {
                                return
                            }
                            // These three fields come from the cached account and overwrite
                            // whatever the response carried, so login type and display names
                            // survive the refresh.
                            responseAccount.loginAccount = account.loginAccount
                            responseAccount.nickName = account.nickName
                            responseAccount.type = account.type
                            // The stored copy returned by saveOrUpdate becomes the current
                            // account, so later getCurrentAccount calls in local mode see the
                            // refreshed data.
                            MDKConfig.getInstance().setCurrentAccount(
                                DBManager.getInstance().saveOrUpdate(responseAccount)
                            )

                            // The callback gets the server's raw values, not the merged account
                            // just saved.
                            callback.onResult(
                                phoneLoginEntity.account.email,
                                phoneLoginEntity.account.mobile,
                                phoneLoginEntity.account.identityCard,
                                phoneLoginEntity.account.emailVerify
                            )
                        }

                        override fun onError(e: Throwable) {
                            // A network or API error still answers the caller, with the cached
                            // values.
                            callback?.onResult(
                                account.notNullEmail,
                                account.notNullMobile,
                                account.notNullIdentityCard,
                                account.notNullEmailVerify
                            )
                        }
                    })
            }
        } else {
            callback?.onResult(
                account.notNullEmail,
                account.notNullMobile,
                account.notNullIdentityCard,
                account.notNullEmailVerify
            )
            MDKKibanaReport.report("account", "check_user_state_async", -1, account.toString())
        }
    }

    fun checkUserState(): String {
        // All four keys start as empty strings, so the returned JSON always has the same shape,
        // even when there is no account.
        val result = HashMap<String, String>()
        result["email"] = ""
        result["mobile"] = ""
        result["idcard"] = ""
        result["is_email_verify"] = ""
        val account = getCurrentAccount()
        if (account == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return JSONHelper.toJSONString(result)
        }
        // The returned values are the cached ones. The refresh below runs asynchronously and only
        // affects later calls.
        result["email"] = account.notNullEmail
        result["mobile"] = account.notNullMobile
        result["idcard"] = account.notNullIdentityCard
        result["is_email_verify"] = account.notNullEmailVerify
        // With uid or token missing, no refresh runs and the cached values are returned after a
        // report.
        if (!TextUtils.isEmpty(account.uid) && !TextUtils.isEmpty(account.token)) {
            val map = HashMap<String, String>()
            map["uid"] = account.uid
            map["token"] = account.token
            if (MDKInternal.isOpenPassport()) {
                // Here passport is used only to find an invalid token. A successful refresh does
                // not change the returned result.
                MDKInternal.passportPlatform()?.refreshAccount(object : ILoginCallback{
                    override fun onFailed(code: Int, msg: String) {
                        // token 失效时触发 TokenInvalidAction
                        if (PassportBridge.isTokenInvalid(code)) {
                            LogUtils.d("check user state failed,code:$code message:$msg")
                            TokenInvalidAction.invoke(MDKConfig.getInstance().activity, msg, null)
                        }
                        LoginFlowTracker.passportResponseErrorReport(code, msg)
                    }

                    override fun onSuccess(passportAccount: PassportAccount?) {

                    }

                    override fun onCancel(code: Int) {

                    }
                })
            } else {
                AccountService.autoLogin(map).subscribe(object : SimpleSubscriber<PhoneLoginEntity>() {
                    override fun call(phoneLoginEntity: PhoneLoginEntity) {
                        // The same checks as the callback version guard the database write: the
                        // inverted flag must not show logged out, the uid must still match, and
                        // the token must be present.
                        if (PreferenceTools.getBoolean(
                                        MDKConfig.getInstance().activity,
                                        "login_status"
                                    )
                        ) {
                            return
                        }
                        val responseAccount = phoneLoginEntity.account.toAccount()
                        val latestAccount = getCurrentAccount()
                        val uid: String = if (latestAccount != null) latestAccount.uid else ""
                        if (uid != responseAccount.uid) {
                            return
                        }
                        if (TextUtils.isEmpty(responseAccount.token)) {
                            return
                        }
                        responseAccount.loginAccount = account.loginAccount
                        responseAccount.nickName = account.nickName
                        responseAccount.type = account.type
                        // Only the local database and MDKConfig are updated. The string for this
                        // call was returned long before.
                        MDKConfig.getInstance()
                            .setCurrentAccount(
                                DBManager.getInstance().saveOrUpdate(responseAccount)
                            )
                    }

                    override fun onError(e: Throwable) {
                        // token 失效时触发 TokenInvalidAction
                        if (e is APIException) {
                            // Only code -210 starts TokenInvalidAction. Other API codes and
                            // non-API errors are ignored here.
                            val code = e.code
                            val message = e.describe
                            if (code == -210) {
                                LogUtils.d("check user state failed,code:$code message:$message")
                                TokenInvalidAction.invoke(MDKConfig.getInstance().activity, message, null)
                            }
                        }
                    }
                })
            }
            // Returned as soon as the refresh has started, without waiting for it.
            return JSONHelper.toJSONString(result)
        }
        MDKKibanaReport.report("account", "check_user_state_sync", -1, account.toString())
        return JSONHelper.toJSONString(result)
    }
}
