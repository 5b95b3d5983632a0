/*
 * Keeps the signed-in account in memory, a login flag in a preferences file named by spName, and a
 * capped list of saved accounts in AccountDao as Gson JSON. saveAccount stamps the login time,
 * makes the account current, evicts the oldest row when the cap is reached and writes a row keyed
 * by mid. updateAccounts parses a JSON array and sends each entry through transferMDKAccount,
 * which writes rows keyed by aid. Readers deserialize stored JSON and turn parse failures into
 * logged warnings plus null or skipped items. Because setEnv renames the preferences file, login
 * flags written before and after it live in different files.
 */
package com.landaren.platform.account.sdk

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.TokenType
import com.landaren.platform.account.sdk.db.AccountDao
import com.landaren.platform.account.sdk.entity.TokenEntity
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.PreferenceUtils
import org.json.JSONArray

/**
 * 账号等信息暂存类
 */
internal object PorteAccountManager {
    private const val LOGIN_STATUS_KEY = "login_status"
    /**
     * Only set through setCurrentAccount and cleared by clearCurrentAccount; it is handed out only
     * as a copy.
     */
    private var currentAccount: Account? = null
    /**
     * setEnv replaces this name, so flags saved under the default name are not read afterwards.
     */
    private var spName = "porte_sdk_account"
    /**
     * Checked before each non-TapTap save. Nothing bounds it, so with 0 every save of a new
     * account evicts a row.
     */
    private var accountNumberLimit = 10

    // 最多能存的条数

    private fun isNumberLimit(accountId: String, loginType: Int): Boolean {
        // An account already stored is replaced in place and never triggers eviction. Example:
        // limit 10, 10 rows, new aid gives true and deleteOldestOne runs first.
        return if (AccountDao.accountExist(accountId, loginType)) {
            false
        } else {
            val all = AccountDao.currentNumbers()
            return all >= accountNumberLimit
        }
    }

    /**
     * Guest accounts, a missing context, a null account or an empty aid are rejected; everything
     * else is stored under aid for both key fields.
     */
    private fun transferMDKAccount(tmpAccount: Account?) {
        val currentAid = tmpAccount?.aid
        if (PorteInfo.applicationContext == null || tmpAccount == null || currentAid.isNullOrEmpty()) {
            PorteH5logUtils.alarm("account", "transfer_account", -1, "param error: $tmpAccount")
            return
        }

        if (tmpAccount.loginType == LoginType.GUEST_LOGIN.type) {
            return // 不支持游客模式记录
        }

        // tapTap账号保存不限制账号数量
        if (!tmpAccount.isTapAccount() && isNumberLimit(currentAid, tmpAccount.loginType)) {
            // Only one row is removed per save, so after the limit is lowered the count can stay
            // above it.
            AccountDao.deleteOldestOne()
        }
        try {
            // 先删除同 aid 的旧记录，再以 aid 重新保存
            val oldAccount = getAccount(currentAid)
            // The record found for this aid is deleted by its mid and login type first, so the
            // aid-keyed row written next does not leave a second copy behind.
            oldAccount?.let { old ->
                val oldMid = old.mid
                if (!oldMid.isNullOrEmpty()) {
                    AccountDao.delete(oldMid, old.loginType)
                }
            }

            AccountDao.replace(
                aid = currentAid,
                primaryId = currentAid,
                loginType = tmpAccount.loginType,
                timestamp = tmpAccount.loginTime.toString(),
                data = Gson().toJson(tmpAccount)
            )

        } catch (e: Exception) {
            // Storage errors are only reported; callers get no signal that the write failed.
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    /**
     * Empty and unparsable rows are skipped, TapTap accounts are dropped unless requested, and the
     * order is whatever AccountDao.getAll returns.
     */
    fun accounts(includeTapTap: Boolean): List<Account> {
        val result: MutableList<Account> = mutableListOf()
        val array = AccountDao.getAll()

        for (account in array) {
            if (account.isEmpty()) continue
            try {
                val item = Gson().fromJson(account, Account::class.java)
                if (!includeTapTap && item.isTapAccount()) {
                    continue
                }
                result.add(item)
            } catch (e: Exception) {
                PorteLogUtils.reportWarning(e.stackTraceToString())
            }
        }

        return result.toList()
    }

    internal fun clearAccount(accountId: String?, loginType: Int, deleteDao: Boolean) {
        // A null id becomes an empty string here; version 1 web tokens are cleared regardless of
        // the id.
        PorteTokenManager.clearWebTokens(accountId ?: "")
        PorteTokenManager.clearWebTokensV1()

        if (deleteDao) {
            accountId.takeIf { !it.isNullOrEmpty() }?.let {
                AccountDao.delete(it, loginType)
            }
        } else {
            // getLoggedAccount yields null while the login flag is false, so no token is blanked
            // in that case.
            val currentAccount = getLoggedAccount()
            currentAccount?.aid?.let {
                updateToken(it, "")
            }
        }

        // This must stay last: updateToken goes through saveAccount, which makes the account
        // current and sets the flag to true, and this call resets both.
        clearCurrentAccount()
    }

    fun clearCurrentAccount() {
        setLoginStatus(false)
        currentAccount = null
    }

    /**
     * 彻底删除本地信息
     */
    internal fun clearSharedPreferences(context: Context) {
        PreferenceUtils.clear(context, spName)
    }

    /**
     * Game-token accounts are removed by aid, stoken accounts by mid with an optional server
     * logout, and other token types are only reported. clearAccount also drops the current account
     * even when a different one is deleted.
     */
    fun deleteByAid(
        aid: String,
        isServer: Boolean
    ) {
        PorteH5logUtils.report(
            "account",
            "delete_account",
            mapOf("msg" to aid)
        )
        // An unknown aid stops here, after the report has been sent.
        val account = getAccount(aid) ?: return
        val tokenType = account.tokenType
        if (tokenType == TokenType.TOKEN_TYPE_GAME_TOKEN.type) {
            clearAccount(account.aid, account.loginType, true)
            // TapTap账号不做线上下线处理, host账号需要
        } else if (tokenType == TokenType.TOKEN_TYPE_STOKEN.type) {
            clearAccount(account.mid, account.loginType, true)
            if (isServer) {
                LoginManager.logoutServer(account.mid, account.getToken(), account.loginType, false, null)
            }

        }
    }

    /**
     * Handles stoken accounts only. Unlike deleteByAid, it always logs out on the server and
     * leaves the current account and login flag untouched.
     */
    fun deleteByAidMys(aid: String) {
        PorteH5logUtils.report(
            "account",
            "mys_delete_account",
            mapOf("msg" to aid)
        )
        val account = getAccount(aid)
        if (account?.tokenType == TokenType.TOKEN_TYPE_STOKEN.type) {
            PorteTokenManager.clearWebTokens(account.mid ?: "")
            if (!account.mid.isNullOrEmpty()) {
                account.mid?.let {
                    AccountDao.delete(it, account.loginType)
                }
            }
            LoginManager.logoutServer(account.mid, account.getToken(), account.loginType, false, null)
        }
    }

    /**
     * 获取最新的账号
     */
    fun firstAccount(includeTapTap: Boolean): Account? {
        val latest = AccountDao.getLatest(includeTapTap)
        return try {
            // Gson returns null for null or empty input, so an empty store gives null without
            // reaching the catch.
            Gson().fromJson(latest, Account::class.java)
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
            null
        }
    }

    /**
     * Missing rows, empty data and parse failures all return null; only the parse failure is
     * reported.
     */
    internal fun getAccount(aid: String): Account? {
        try {
            val oldData = AccountDao.queryByAid(aid)
            if (TextUtils.isEmpty(oldData)) {
                return null
            }
            return Gson().fromJson(oldData, Account::class.java)
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
        return null
    }

    fun getCurrentAccount(): Account? {
        // The copy is shallow, so reassigning its top-level fields does not touch the stored
        // instance.
        return currentAccount?.copy()
    }

    /**
     * 获取账号逻辑，优先已登录账号，其次从数据库获取
     */
    internal fun getLoggedAccount(): Account? {
        // The flag takes priority: a saved row is ignored while the flag is false.
        if (!getLoginStatus()) {
            return null
        }
        val account = getCurrentAccount()
        if (account != null) {
            return account
        }
        try {
            val loginData = AccountDao.getLatest()
            if (TextUtils.isEmpty(loginData)) {
                return null
            }
            return Gson().fromJson(loginData, Account::class.java)
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
        return null
    }

    /**
     * Without an application context the status reads as false.
     */
    fun getLoginStatus(): Boolean = PorteInfo.applicationContext?.let {
        PreferenceUtils.getBoolean(it, spName, LOGIN_STATUS_KEY)
    } ?: false

    internal fun saveAccount(account: Account?) {
        val mid = account?.mid
        // Accounts without a mid cannot be keyed and are rejected with an alarm.
        if (PorteInfo.applicationContext == null || account == null || mid.isNullOrEmpty()) {
            PorteH5logUtils.alarm("account", "save_account", -1, "param error: $account")
            return
        }
        // These same milliseconds become the row's timestamp column.
        account.loginTime = System.currentTimeMillis()
        if (PorteInfo.mysAccountSwitchEnable) {
            account.hasMysUserInfo = true
        }
        // Saving always marks the user logged in and replaces the in-memory account before the
        // database write.
        setCurrentAccount(account, true)

        // tapTap账号保存不限制账号数量
        if (!account.isTapAccount() && isNumberLimit(mid, account.loginType)) {
            AccountDao.deleteOldestOne()
        }
        // save to db
        try {
            // Rows from this path are keyed by mid with aid as primaryId, or an empty string when
            // aid is null.
            AccountDao.replace(
                aid = mid,
                primaryId = account.aid ?: "",
                loginType = account.loginType,
                timestamp = account.loginTime.toString(),
                data = Gson().toJson(account)
            )
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    fun setAccountNumberLimit(value: Int) {
        accountNumberLimit = value
    }

    internal fun setCurrentAccount(account: Account?, isLogin: Boolean) {
        currentAccount = account
        setLoginStatus(isLogin)

        PorteH5logUtils.report(
            "account",
            "set_current_account",
            mapOf(
                "aid_param" to account?.aid,
                "mid_param" to account?.mid
            )
        )
    }

    internal fun setEnv(env: PorteEnv) {
        // Each environment gets its own preferences file, formed by appending the env's string
        // form.
        spName = "porte_sdk_account_$env"
    }

    fun setLoginStatus(status: Boolean) {
        val context = PorteInfo.applicationContext
        // With no context the flag is silently not written.
        if (context != null) {
            try {
                PreferenceUtils.saveBoolean(context, spName, LOGIN_STATUS_KEY, status)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * 更新全量account数据
     */
    fun updateAccounts(jsonArrayStr: String?, loginStatus: Boolean) {
        if (jsonArrayStr.isNullOrEmpty()) {
            // Null or empty input returns before the login status is changed.
            return
        }
        setLoginStatus(loginStatus)
        try {
            // A malformed element aborts the loop, but accounts already transferred stay saved.
            val accountArr = JSONArray(jsonArrayStr)
            for (i in 0 until accountArr.length()) {
                val sub = accountArr.getJSONObject(i)
                val aid = sub.optString("aid")
                val name = sub.optString("name")
                val mobile = sub.optString("mobile")
                val email = sub.optString("email")
                val nickName = sub.optString("nick_name")
                val token = sub.optString("token")
                // Missing numeric keys read as 0 and missing strings as empty strings, so
                // loginTime can be 0.
                val loginTime = sub.optLong("login_stamp")
                val loginType = sub.optInt("login_type")
                val loginAccount = sub.optString("login_account")
                val isEmailVerify = sub.optString("is_email_verify")
                val realname = sub.optString("real_name")
                val identityCard = sub.optString("identity_card")

                // Every imported account is typed as a game-token account, and isEmailVerify is
                // true only for the string "1".
                val account = Account(
                    aid = aid,
                    accountName = name,
                    mobile = mobile,
                    email = email,
                    isEmailVerify = isEmailVerify == "1",
                    tokenStr = token,
                    tokenType = TokenType.TOKEN_TYPE_GAME_TOKEN.type,
                    nickName = nickName,
                    loginTime = loginTime,
                    realName = realname,
                    identity = identityCard
                )
                account.setType(loginType, loginAccount)
                transferMDKAccount(account)
            }
        } catch (exception: Exception) {
            PorteH5logUtils.alarm("account", "update_account", -1, exception.message.toString())
        }
    }

    fun updateMysUserInfo(aid: String) {
        // Going through saveAccount also makes this account current, sets the login flag and
        // refreshes loginTime.
        getAccount(aid)?.let {
            it.hasMysUserInfo = true
            saveAccount(it)
        }
    }

    fun updateToken(aid: String, token: String) {
        getAccount(aid)?.let {
            val tokenType = it.tokenType
            // The token type is kept and only the token string changes. An empty token, as
            // clearAccount passes, blanks it.
            it.update(tokenEntity = TokenEntity(token, tokenType))
            saveAccount(it)
        }
    }
}
