/*
 * Drives the account SDK's sign-in, token refresh and logout flows over LoginApiService: each
 * public entry point checks that PorteInfo.applicationContext is set, finds an account through
 * PorteAccountManager, builds a signed request body with RequestUtils, and hands the call to one
 * of the subscribe helpers together with a success handler and an error handler. Successful logins
 * come back through afterLogin, afterGameTokenLogin or afterSTokenLogin. Those choose in order
 * between reactivation, real-name handling and the switch-account check before the account is
 * saved and callback.onSuccess runs. The singleton shares PorteInfo.loginType, the
 * phoneActionTypeMap and one flow-error listener across all calls.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.bean.ReactivateInfo
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ILoginFlowErrorListener
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.constant.TokenType
import com.landaren.platform.account.sdk.db.AccountDao
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.entity.SwitchConfig
import com.landaren.platform.account.sdk.entity.TokenEntity
import com.landaren.platform.account.sdk.login.realname.RealNameManager
import com.landaren.platform.account.sdk.login.shanyan.ShanyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.customSubscribe
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.network.simpleSubscribe
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.RiskManager
import com.landaren.platform.account.sdk.ui.PorteCustomDialogType
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.account.sdk.utils.RSAUtils
import com.landaren.platform.account.sdk.login.LoginManagerActionTicket1 as actionTicket1
import com.landaren.platform.account.sdk.login.LoginManagerActionTicket2 as actionTicket2
import com.landaren.platform.account.sdk.login.AfterLoginFailedAction as afterLoginFailed
import com.landaren.platform.account.sdk.login.LoginManagerAfterLogin1 as afterLoginRealName
import com.landaren.platform.account.sdk.login.AfterLoginAccountSuccessAction as afterLoginSuccess
import com.landaren.platform.account.sdk.login.SwitchAccountMysCallback as checkSwitchAccountMys1
import com.landaren.platform.account.sdk.login.LoginManagerCreateCrossToken1 as createCrossToken1
import com.landaren.platform.account.sdk.login.LoginManagerCreateCrossToken2 as createCrossToken2
import com.landaren.platform.account.sdk.login.CreateCrossTokenByGameTokenResponseHandler as createCrossTokenByGameToken1
import com.landaren.platform.account.sdk.login.CreateCrossTokenByGameTokenErrorHandler as createCrossTokenByGameToken2
import com.landaren.platform.account.sdk.login.LoginManagerExchangeToken1 as exchangeToken1
import com.landaren.platform.account.sdk.login.LoginManagerExchangeToken2 as exchangeToken2
import com.landaren.platform.account.sdk.login.LoginManagerFetchLoginConfig1 as fetchLoginConfig1
import com.landaren.platform.account.sdk.login.LoginManagerFetchLoginConfig2 as fetchLoginConfigErrorHandler
import com.landaren.platform.account.sdk.login.LoginManagerGetCookieTokenBySToken1 as getCookieTokenBySToken1
import com.landaren.platform.account.sdk.login.LoginManagerGetCookieTokenBySToken2 as getCookieTokenBySToken2
import com.landaren.platform.account.sdk.login.LoginManagerGetCookieTokenBySTokenV11 as getCookieTokenBySTokenV1_1
import com.landaren.platform.account.sdk.login.LoginManagerGetCookieTokenBySTokenV12 as getCookieTokenBySTokenV1_2
import com.landaren.platform.account.sdk.login.LoginManagerGetLTokenBySToken1 as getLTokenBySToken1
import com.landaren.platform.account.sdk.login.LoginManagerGetLTokenBySToken2 as getLTokenBySToken2
import com.landaren.platform.account.sdk.login.LoginManagerGetLTokenBySTokenV11 as getLTokenBySTokenV1_1
import com.landaren.platform.account.sdk.login.LoginManagerGetLTokenBySTokenV1Error as getLTokenBySTokenV1_2
import com.landaren.platform.account.sdk.login.LoginManagerGetUserAccountInfoByCookieTokenResponse as getUserAccountInfoByCookieToken1
import com.landaren.platform.account.sdk.login.LoginManagerGetUserAccountInfoByCookieTokenError as getUserAccountInfoByCookieToken2
import com.landaren.platform.account.sdk.login.LoginManagerGetUserAccountInfoByLTokenResponse as getUserAccountInfoByLToken1
import com.landaren.platform.account.sdk.login.LoginManagerGetUserAccountInfoByLTokenError as getUserAccountInfoByLToken2
import com.landaren.platform.account.sdk.login.LoginManagerLoginByFlashResponse as loginByFlash1
import com.landaren.platform.account.sdk.login.LoginManagerLoginByFlashError as loginByFlash2
import com.landaren.platform.account.sdk.login.LoginByGameTokenResultHandler as loginByGameToken1
import com.landaren.platform.account.sdk.login.LoginManagerLoginByGameTokenError as loginByGameToken2
import com.landaren.platform.account.sdk.login.LoginManagerAfterGameTokenLogin4 as loginByGameTokenRealName
import com.landaren.platform.account.sdk.login.LoginByMobileCaptchaResponse as loginByMobileCaptcha1
import com.landaren.platform.account.sdk.login.LoginByMobileCaptchaError as loginByMobileCaptcha2
import com.landaren.platform.account.sdk.login.LoginByPasswordResponseHandler as loginByPassword1
import com.landaren.platform.account.sdk.login.LoginByPasswordError as loginByPassword2
import com.landaren.platform.account.sdk.login.LoginBySTokenSuccess as loginBySToken1
import com.landaren.platform.account.sdk.login.LoginBySTokenFailure as loginBySToken2
import com.landaren.platform.account.sdk.login.LoginRealNameEventListener as loginRealName1
import com.landaren.platform.account.sdk.login.LoginRealNameCallback as loginRealName2
import com.landaren.platform.account.sdk.login.LoginRefreshResponseHandler as loginRefresh1
import com.landaren.platform.account.sdk.login.LoginRefreshErrorHandler as loginRefresh2
import com.landaren.platform.account.sdk.login.LoginSwitchResponseHandler as loginSwitch1
import com.landaren.platform.account.sdk.login.LoginSwitchErrorHandler as loginSwitch2
import com.landaren.platform.account.sdk.login.LoginVerifyHandler as loginVerify1
import com.landaren.platform.account.sdk.login.LoginVerifyErrorHandler as loginVerify2
import com.landaren.platform.account.sdk.login.LogoutCallbackWrapper as logout1
import com.landaren.platform.account.sdk.login.LogoutServerErrorHandler as logoutServer2
import com.landaren.platform.account.sdk.login.OneKeyLoginCallback as oneKeyLogin1
import com.landaren.platform.account.sdk.login.ProcessRiskCallback as processRisk1
import com.landaren.platform.account.sdk.login.ProcessRiskDialogListener as processRisk2
import com.landaren.platform.account.sdk.login.SendLoginCaptchaSuccessHandler as sendLoginCaptcha1
import com.landaren.platform.account.sdk.login.SendLoginCaptchaFailureHandler as sendLoginCaptcha2
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import retrofit2.Response

/**
 * Stateless apart from the two fields below, so every flow reads the current account from
 * PorteAccountManager at call time rather than caching it here.
 */
object LoginManager {
    /**
     * Looked up by the plain, unencrypted mobile number in loginByMobileCaptcha to fill
     * "action_type". Entries must be written under that same plain form, or the lookup yields
     * null.
     */
    internal val phoneActionTypeMap: MutableMap<String, String?> = mutableMapOf()
    /**
     * Holds one listener at a time: registerLoginFlowErrorListener replaces any earlier one, and
     * loginRequestErrorReport is the only reader here.
     */
    var loginFlowErrorListener: ILoginFlowErrorListener? = null
        private set

    /**
     * Finishes a game_token login. It overrides the account's login type, account type and
     * nickname only with non-null arguments, then either diverts into real-name handling or stores
     * the account and reports success.
     */
    internal fun afterGameTokenLogin(
        activity: Activity?,
        accountId: String,
        loginType: Int?,
        accountType: Int?,
        nickName: String?,
        entity: GetTokenByOldTokenEntity?,
        callback: ILoginCallback?
    ) {
        // A null entity or a null toAccount() result both end here with -20003 and an empty
        // message, before any account state is touched.
        val account = entity?.toAccount()
        if (account == null) {
            PorteLogUtils.reportWarning("internal error in game_token_login, account null")
            callback?.onFailed(-20003, "")
            return
        }
        // Values from the caller win over what the server returned, but only when given; for
        // example, a null nickName keeps the server's nickname.
        if (loginType != null) account.loginType = loginType
        if (accountType != null) account.accountType = accountType
        if (nickName != null) account.nickName = nickName

        val realNameInfoEntity = entity.realNameInfoEntity

        // 未实名，先走实名逻辑
        if (realNameInfoEntity?.required == true) {
            // The account is made current, but not saved, before real-name handling, so the
            // real-name UI and later calls can find the logged account while it is not yet stored.
            PorteAccountManager.setCurrentAccount(account, false)
            if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                // loginType is passed as null because this path has only the numeric type. Once
                // real-name finishes, loginByGameTokenRealName gets accountId and the callback to
                // continue.
                loginRealName(activity, null, entity.realNameInfoEntity.actionType, entity.realNameInfoEntity.actionTicket, callback, loginByGameTokenRealName(accountId, loginType, callback))
            } else {
                // With the real-name UI disabled, the action type picks the error code:
                // "add_realname" gives -20023, "update_realname" gives -20024, and anything else,
                // null included, gives -20000. The action ticket (or "") becomes the message, so
                // the caller can finish real-name itself.
                val errCode = when (entity.realNameInfoEntity.actionType) {
                    "add_realname" -> -20023
                    "update_realname" -> -20024
                    else -> -20000
                }
                callback?.onFailed(errCode, entity.realNameInfoEntity.actionTicket ?: "")
            }
            // The report is sent in both branches, whether the UI was launched or the failure was
            // returned.
            PorteH5logUtils.report("login", "afterGameTokenLogin", hashMapOf("msg" to "need realname", "action_type" to entity.realNameInfoEntity.actionType))
            return
        }

        // Removes any stored record under this accountId and login type before saving; a null
        // loginType falls back to LoginType.UN_KNOWN. An empty accountId skips the delete.
        if (accountId.isNotEmpty()) {
            AccountDao.delete(accountId, loginType ?: LoginType.UN_KNOWN.type)
        }
        // The save happens before onSuccess, so the callback already sees the stored account.
        PorteAccountManager.saveAccount(account)
        callback?.onSuccess(account)
    }

    /**
     * Shared finishing step for password, captcha and other logins. It checks in a fixed order:
     * reactivation first, then real-name, and last the switch-account check through
     * checkSwitchAccountMys. On success afterLoginSuccess runs; on failure afterLoginFailed does.
     * Only the first required step runs, and the method returns after it.
     */
    fun afterLogin(
        activity: Activity, loginType: LoginType, entity: LoginEntity?, callback: ILoginCallback?, loginName: String? = null, nickName: String? = null, isBindPhone: Boolean = false
    ) {
        // 需要更新登录类型，多种登录方式共用该结果处理
        PorteInfo.loginType = loginType.type
        // Phone binding turns the stored type into SMS login while PorteInfo keeps the original.
        // For example, loginType PWD_LOGIN with isBindPhone true sets PorteInfo.loginType to
        // PWD_LOGIN.type, but the account gets SMS_LOGIN.type.
        val realLoginType = if (isBindPhone) LoginType.SMS_LOGIN else loginType
        val account = entity?.toAccount()
        // setType runs before the null check through the safe call, so loginName is applied only
        // when an account exists. The nickname is replaced only by a non-empty value.
        account?.setType(realLoginType.type, loginName)
        if (!nickName.isNullOrEmpty() && account != null) {
            account.nickName = nickName
        }
        // Reached when entity is null or toAccount() returns null: -20003 with an empty message.
        if (account == null) {
            PorteLogUtils.reportWarning("internal error in after_login, account null")
            callback?.onFailed(-20003, "")
            return
        }

        // 账号重新激活
        val reactivateInfoEntity = entity.reactivateInfoEntity
        // Reactivation takes priority over real-name. The dialog gets a ReactivateInfo built from
        // the already-adjusted account fields plus the raw entity, and the account is neither
        // saved nor made current here.
        if (reactivateInfoEntity?.required == true) {
            val reactivateInfo = ReactivateInfo(account.loginType, account.accountType, account.nickName, entity)
            // From this point the callback is owned by ReactivateManager; this method reports the
            // stage and returns without calling it.
            ReactivateManager.showReactivateDialog(activity, realLoginType, reactivateInfo, callback)
            PorteH5logUtils.report("login", "after_login", hashMapOf("stage" to "reactivate", "login_type" to realLoginType.type))
            return
        }

        // 未实名，先走实名逻辑
        val realNameInfoEntity = entity.realNameInfoEntity
        // Same real-name branch as in afterGameTokenLogin, except that the LoginType is passed
        // through and afterLoginRealName resumes the flow after real-name completes.
        if (realNameInfoEntity?.required == true) {
            PorteAccountManager.setCurrentAccount(account, false)
            if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                // The account was set current just above, so the real-name handlers run against
                // it.
                loginRealName(activity, realLoginType, entity.realNameInfoEntity.actionType, entity.realNameInfoEntity.actionTicket, callback, afterLoginRealName(callback))
            } else {
                val errCode = when (entity.realNameInfoEntity.actionType) {
                    "add_realname" -> -20023
                    "update_realname" -> -20024
                    else -> -20000
                }
                callback?.onFailed(errCode, entity.realNameInfoEntity.actionTicket ?: "")
            }
            PorteH5logUtils.report("login", "after_login", hashMapOf("stage" to entity.realNameInfoEntity.actionType, "login_type" to realLoginType.type))
            return
        }

        // 登录米游社检测
        checkSwitchAccountMys(account, afterLoginSuccess(account, callback), afterLoginFailed(callback))
    }

    /**
     * Finishes an stoken-based login without an Activity, so real-name can never be shown here. A
     * required real-name always ends in onFailed with the -20023/-20024/-20000 mapping; otherwise
     * the account is saved and returned.
     */
    internal fun afterSTokenLogin(
        loginType: Int?,
        accountType: Int?,
        entity: GetTokenByOldTokenEntity?,
        callback: ILoginCallback?
    ) {
        val account = entity?.toAccount()
        loginType?.let { account?.loginType = it }
        accountType?.let { account?.accountType = it }
        // Checked through safe calls, so a null entity skips the real-name branch and goes to the
        // else branch with a null account.
        if (entity?.realNameInfoEntity?.required == true) {
            PorteAccountManager.setCurrentAccount(account, false)
            // Example: actionType "add_realname" with ticket "t" calls onFailed(-20023, "t"); a
            // null ticket sends "".
            val errCode = when (entity.realNameInfoEntity.actionType) {
                "add_realname" -> -20023
                "update_realname" -> -20024
                else -> -20000
            }
            callback?.onFailed(errCode, entity.realNameInfoEntity.actionTicket ?: "")
            PorteH5logUtils.report("login", "afterOldTokenLogin", hashMapOf("msg" to entity.realNameInfoEntity.actionType))
        } else {
            PorteAccountManager.saveAccount(account)
            callback?.onSuccess(account)
        }
    }

    /**
     * 米游社账号切换检测，未设置切换处理时直接视为成功
     */
    internal fun checkSwitchAccountMys(account: Account?, successProcess: () -> Unit, failedProcess: () -> Unit) {
        // With no switch-account handler registered, the login counts as passed at once and
        // successProcess runs synchronously.
        if (PorteCustomUIHelper.getSwitchAccountHandler() == null) {
            successProcess.invoke()
        } else {
            // The handler decides. checkSwitchAccountMys1 wraps both continuations, so exactly one
            // of them should run according to the handler's result.
            PorteCustomUIHelper.getSwitchAccountHandler()?.invoke(account, checkSwitchAccountMys1(successProcess, failedProcess))
        }
    }

    /**
     * 刷新 cookie_token 通过 stoken
     */
    fun getCookieTokenBySToken(callback: IRefreshTokenCallback?, showLoading: Boolean = false) {
        // Exchanges the logged account's stoken for a cookie_token through the exchangeToken
        // endpoint; getCookieTokenBySTokenV1 is the cookie-header variant.
        PorteH5logUtils.report("porte", "cookie_token_refresh_V2")
        // The same three guards open most entry points: SDK not initialised, then no logged
        // account, then HttpUtils.create returning null, which yields -20018 with an empty
        // message.
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        // getLoggedAccount is read once, so a logout that happens while the request is in flight
        // does not change the token that was sent.
        val account = PorteAccountManager.getLoggedAccount() ?: run {
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // The body names the wanted token type and wraps the stored token string as an stoken
        // TokenEntity; mid goes alongside. The same map feeds both the sign and the body, so both
        // must come from one map.
        val body = hashMapOf("dst_token_type" to TokenType.TOKEN_TYPE_COOKIE_TOKEN.type, "src_token" to TokenEntity(account.tokenStr, TokenType.TOKEN_TYPE_STOKEN.type), "mid" to account.mid)
        // customSubscribe lets the caller choose whether loading is shown, defaulting to false,
        // and runs under the VERIFY stage.
        customSubscribe(
            loginApiService.exchangeToken(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            RequestStage.VERIFY.value,
            showLoading,
            getCookieTokenBySToken1(callback),
            getCookieTokenBySToken2(callback)
        )
    }

    /**
     * 刷新 cookie_token 通过 stoken, V1版本接口
     */
    fun getCookieTokenBySTokenV1(callback: IRefreshTokenCallback?, showLoading: Boolean = false) {
        // V1 variant: sends stoken and mid as a Cookie header instead of a JSON body, and signs an
        // empty map because there is no body.
        PorteH5logUtils.report("porte", "cookie_token_refresh")
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val account = PorteAccountManager.getLoggedAccount() ?: run {
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // Produces "stoken=<token>;mid=<mid>"; a null tokenStr or mid would appear as the text
        // "null".
        val cookie = "stoken=${account.tokenStr};" + "mid=${account.mid}"
        // Only the endpoint and handlers differ from the V2 path; the stage and showLoading
        // handling are the same.
        customSubscribe(
            loginApiService.getCookieAccountInfoBySToken(sign = RequestUtils.createSign(hashMapOf()), cookie = cookie).dispatchDefault(),
            RequestStage.VERIFY.value,
            showLoading,
            getCookieTokenBySTokenV1_1(callback),
            getCookieTokenBySTokenV1_2(callback)
        )
    }

    /**
     * 通过stoken获取ltoken
     */
    fun getLTokenBySToken(callback: IRefreshTokenCallback?) {
        // Same as getCookieTokenBySToken but asks for TOKEN_TYPE_LTOKEN, and goes through
        // progressSubscribe, which takes no showLoading flag.
        PorteH5logUtils.report("porte", "l_token_refresh_V2")
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val account = PorteAccountManager.getLoggedAccount() ?: run {
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // Only dst_token_type differs from the cookie_token body above.
        val body = hashMapOf("dst_token_type" to TokenType.TOKEN_TYPE_LTOKEN.type, "src_token" to TokenEntity(account.tokenStr, TokenType.TOKEN_TYPE_STOKEN.type), "mid" to account.mid)
        progressSubscribe(
            loginApiService.exchangeToken(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            RequestStage.VERIFY.value,
            getLTokenBySToken1(callback),
            getLTokenBySToken2(callback)
        )
    }

    /**
     * 通过stoken获取ltoken，v1接口
     */
    fun getLTokenBySTokenV1(callback: IRefreshTokenCallback?) {
        // V1 ltoken refresh: stoken and mid go in the cookie header, and the sign covers an empty
        // map.
        PorteH5logUtils.report("porte", "l_token_refresh")
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val account = PorteAccountManager.getLoggedAccount() ?: run {
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        val cookie = "stoken=${account.tokenStr};" + "mid=${account.mid}"
        progressSubscribe(
            loginApiService.getLTokenBySToken(sign = RequestUtils.createSign(hashMapOf()), cookie = cookie).dispatchDefault(),
            RequestStage.VERIFY.value,
            getLTokenBySTokenV1_1(callback),
            getLTokenBySTokenV1_2(callback)
        )
    }

    /**
     * 通过 cookie_token 获取账号信息
     */
    internal fun getUserAccountInfoByCookieToken(cookieToken: String, aid: String, mid: String, callback: ICommonCallback?, isV1Version: Boolean = false) {
        // Reads account info with an existing cookie_token. It does not check SDK initialisation,
        // and if HttpUtils.create returns null it returns without calling the callback.
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: return
        // The cookie names depend on the version. With isV1Version, aid "1" and token "c" give
        // "account_id=1;cookie_token=c" and mid is ignored; otherwise all three values go out with
        // the _v2 suffixed names.
        val cookie = if (isV1Version) {
            "account_id=$aid;cookie_token=$cookieToken"
        } else {
            "account_mid_v2=$mid;account_id_v2=$aid;cookie_token_v2=$cookieToken"
        }
        progressSubscribe(
            loginApiService.getUserAccountInfoByCookieToken(sign = RequestUtils.createSign(hashMapOf()), cookie = cookie).dispatchDefault(),
            RequestStage.VERIFY.value,
            getUserAccountInfoByCookieToken1(callback),
            getUserAccountInfoByCookieToken2(callback)
        )
    }

    /**
     * 通过 ltoken 获取账号信息
     */
    internal fun getUserAccountInfoByLToken(ltoken: String, aid: String, mid: String, callback: ICommonCallback?, isV1Version: Boolean = false) {
        // The ltoken counterpart of getUserAccountInfoByCookieToken, with the same silent return
        // when the service cannot be created.
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: return
        // V1 sends "ltoken=...;ltuid=<aid>"; the default sends ltmid_v2, ltuid_v2 and ltoken_v2,
        // so mid is required only there.
        val cookie = if (isV1Version) {
            "ltoken=$ltoken;ltuid=$aid"
        } else {
            "ltmid_v2=$mid;ltuid_v2=$aid;ltoken_v2=$ltoken"
        }
        progressSubscribe(
            loginApiService.getUserAccountInfoByLToken(sign = RequestUtils.createSign(hashMapOf()), cookie = cookie).dispatchDefault(),
            RequestStage.VERIFY.value,
            getUserAccountInfoByLToken1(callback),
            getUserAccountInfoByLToken2(callback)
        )
    }

    /**
     * 根据游戏侧账号类型，进行登录鉴权
     */
    fun loginCheck(activity: Activity?, callback: ILoginCallback?, showLoading: Boolean = true) {
        // Re-authenticates the logged account by its token type: game tokens go to
        // loginByGameToken, stokens to loginVerify. With no account, tokenType is null, neither
        // branch matches, and nothing further happens.
        PorteH5logUtils.report("porte", "login_check")
        val account = PorteAccountManager.getLoggedAccount()
        val loginAccountType = account?.tokenType
        val gameAccountType = TokenType.TOKEN_TYPE_GAME_TOKEN.type
        when {
            // Game-token re-login needs aid to parse as an Int and tokenStr to be non-null; for
            // example, aid "abc" gives a null gameUid, so this branch does nothing.
            loginAccountType == gameAccountType -> {
                val gameUid = account.aid?.toIntOrNull()
                val gameToken = account.tokenStr
                if (gameUid != null && gameToken != null) {
                    // Loading is fixed to false on this path; the showLoading argument reaches
                    // only the stoken branch below.
                    loginByGameToken(activity, gameUid, gameToken, account.loginType, account.accountType, account.nickName, false, callback)
                }
            }
            // The stoken path goes through loginVerify with refresh=true, using the caller's
            // showLoading.
            loginAccountType == TokenType.TOKEN_TYPE_STOKEN.type -> loginVerify(activity, account, callback, showLoading)
        }
    }

    /**
     * 按 action_type 拉起实名认证或实名信息更新
     */
    fun loginRealName(
        activity: Activity?,
        loginType: LoginType?,
        actionType: String?,
        actionTicket: String?,
        loginCallback: ILoginCallback?,
        successAction: () -> Unit
    ) {
        // Launches the real-name step for a login that needs it; successAction is how the caller
        // resumes its own flow afterwards. A null activity fails with -20003 before any UI is
        // attempted.
        if (activity == null) {
            loginCallback?.onFailed(-20003, "")
            PorteLogUtils.reportWarning("internal error in login_real_name, activity null")
            return
        }
        // Only the two action types below are handled. Any other value, including null, fails with
        // -20003 and a warning naming the action type.
        when (actionType) {
            "add_realname" -> {
                // Binding uses the custom real-name view handler, if one is registered. The action
                // ticket travels inside the loginRealName1 listener instead of being passed to the
                // view.
                PorteCustomUIHelper.getRealNameViewHandler()?.invoke(activity, loginType, loginRealName1(loginCallback, actionTicket, successAction))
            }
            "update_realname" -> {
                // Updating uses Porte.rebindRealName, which gets the ticket directly;
                // loginRealName2 runs successAction or fails loginCallback.
                Porte.rebindRealName(activity, loginRealName2(successAction, loginCallback), actionTicket)
            }
            else -> {
                loginCallback?.onFailed(-20003, "")
                PorteLogUtils.reportWarning("internal error in login_real_name, actionType: $actionType")
            }
        }
    }

    /**
     * 上报登录请求错误，并通知登录流程错误监听
     */
    fun loginRequestErrorReport(host: String, path: String, errMsg: String) {
        // Joins host and path into one URL, sends it to the local network alarm and then to the
        // flow-error listener, if any.
        var url = ""
        try {
            // A single trailing slash on host is dropped before "/" is added: host "h/" and path
            // "p" give "h/p", and host "h" gives the same. A leading slash in path is kept, so "h"
            // and "/p" give "h//p".
            url = (if (host.endsWith("/")) host.dropLast(1) else host) + "/" + path
        } catch (e: Exception) {
        }
        // The alarm and the listener get the same URL and message, even when url stayed empty.
        PorteH5logUtils.alarmLocalNetworkError(url, errMsg)
        loginFlowErrorListener?.onHttpRequestError(url, errMsg)
    }

    /**
     * Starts the one-key login. It reports the start and signals LOGIN-stage network progress
     * before the auth begins; oneKeyLogin1 carries the activity and callback for the result.
     */
    fun oneKeyLogin(activity: Activity, callback: ILoginCallback?) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        PorteReportUtils.reportOnekeyLoginStart()
        NetworkProgress.listener?.onNetworkStart(RequestStage.LOGIN.value)
        // Control leaves this class here; the result comes back only through oneKeyLogin1.
        ShanyanUtils.loginAuth(oneKeyLogin1(activity, callback))
    }

    /**
     * Only checks initialisation and then hands callback and timeout to ShanyanUtils.init, which
     * delivers the phone lookup result.
     */
    fun oneKeyLoginGetPhone(callback: IOneKeyLoginGetPhoneCallback?, timeout: Int) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        ShanyanUtils.init(callback, timeout)
    }

    /**
     * Handles risk outcomes on a login response. It returns true when it has taken over (risk
     * verification or the protective-ban dialog) and false when the response needs neither, so the
     * caller goes on with its normal result handling.
     */
    fun <T> processRisk(
        activity: Activity,
        loginType: Int,
        loginName: String,
        response: Response<CommonResponse<T>>,
        passedAction: (LoginEntity) -> Unit,
        failedAction: (Int, String) -> Unit,
        cancelAction: ((Int) -> Unit)? = null
    ): Boolean {
        // 需要更新登录类型，多种登录方式共用该结果处理
        PorteInfo.loginType = loginType
        // Read before branching because the header value is forwarded to RiskManager as the
        // verification context; it may be null if the header is absent.
        val riskInfo = response.headers()["x-rpc-verify"]
        // Verification is checked before protective ban, so a body flagging both takes the
        // verification path. A null body makes both checks false and returns false.
        if (response.body()?.isNeedRiskVerify == true) {
            PorteH5logUtils.report("login", "after_login", hashMapOf("stage" to "risk", "login_type" to loginType, "risk_type" to "verify"))
            RiskManager.loginRiskVerify(activity, response.body()?.message, riskInfo, processRisk1(passedAction, failedAction, cancelAction))
        } else if (response.body()?.isProtectiveBan == true) {
            PorteH5logUtils.report("login", "after_login", hashMapOf("stage" to "risk", "login_type" to loginType, "risk_type" to "protective_ban"))
            val message = response.body()?.message ?: ""
            PorteCustomUIHelper.getConfirmDialogHandler()?.invoke(
                activity, PorteCustomDialogType.PROTECT_BAN_DIALOG, "重置密码", message, "取消", "重置密码", processRisk2(cancelAction, activity, loginName, failedAction)
            )
        } else {
            // The only false return; every other path exits with true after delegating.
            return false
        }
        return true
    }

    /**
     * Handles the four logout kinds. SERVER clears local state and then calls the server;
     * GAME_LOGOUT only clears the current account; TOKEN and DELETE clear the stored account and
     * need a non-null account. Other values do nothing, and no callback is called.
     */
    fun logout(type: LogoutType, account: Account?, callback: ILogoutCallback?) {
        PorteH5logUtils.report("porte", "logout", hashMapOf("msg" to type))
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        when (type) {
            // Local clearing happens before the network call, so a server failure or a missing
            // mid/token still leaves the user logged out locally.
            LogoutType.SERVER -> {
                PorteReportUtils.reportLogoutStart()
                // Captured before the clears below; mid, token and login type for the server call
                // are then read from logoutAccount, not from the account manager.
                val logoutAccount = account?.copy()
                PorteAccountManager.clearCurrentAccount()
                // A null account passes a null mid and the UN_KNOWN login type; true is passed as
                // the third argument.
                PorteAccountManager.clearAccount(logoutAccount?.mid, logoutAccount?.loginType ?: LoginType.UN_KNOWN.type, true)
                // deleteAccount is always true here; logout1 wraps the caller's callback for the
                // server result.
                logoutServer(
                    logoutAccount?.mid,
                    logoutAccount?.getToken(),
                    logoutAccount?.loginType ?: LoginType.UN_KNOWN.type,
                    true,
                    logout1(callback)
                )
            }
            // The stored account list is left untouched, and success is reported immediately
            // without any request.
            LogoutType.GAME_LOGOUT -> {
                PorteAccountManager.clearCurrentAccount()
                callback?.onSuccess()
            }
            // TOKEN and DELETE differ only in the third argument to clearAccount: false here, true
            // for DELETE.
            LogoutType.TOKEN -> {
                if (account == null) {
                    callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "")
                } else {
                    PorteAccountManager.clearAccount(account.mid, account.loginType, false)
                    callback?.onSuccess()
                }
            }
            LogoutType.DELETE -> {
                if (account == null) {
                    callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "")
                } else {
                    PorteAccountManager.clearAccount(account.mid, account.loginType, true)
                    callback?.onSuccess()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sends the server logout for a mid and token. An empty mid or null token fails with
     * NO_ACCOUNT_ERROR before any request, so SERVER logout of a null account ends here.
     */
    internal fun logoutServer(mid: String?, token: TokenEntity?, loginType: Int, deleteAccount: Boolean, callback: ILogoutCallback?) {
        if (mid.isNullOrEmpty() || token == null) {
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // The same map is signed and sent; LogoutServerHandler receives deleteAccount, mid and
        // loginType for the success path.
        val body = hashMapOf("mid" to mid, "token" to token)
        simpleSubscribe(
            loginApiService.logout(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            LogoutServerHandler(deleteAccount, mid, loginType, callback),
            logoutServer2(callback)
        )
    }

    /**
     * Replaces any previous listener; there is no way to unregister other than registering
     * another.
     */
    fun registerLoginFlowErrorListener(listener: ILoginFlowErrorListener) {
        loginFlowErrorListener = listener
    }

    /**
     * 通过 game_token 进行登录鉴权
     */
    fun loginByGameToken(
        activity: Activity?,
        accountId: Int,
        gameToken: String,
        loginType: Int?,
        accountType: Int?,
        nickName: String?,
        showLoading: Boolean,
        callback: ILoginCallback?
    ) {
        // Logs in with an account id and a game token, and uses the caller's showLoading under the
        // LOGIN stage; loginByGameToken1 carries the overrides through to afterGameTokenLogin.
        PorteH5logUtils.report("porte", "gametoken_login", hashMapOf("msg" to accountId))
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // account_id is sent as an Int, not a string, so callers must parse aid first, as
        // loginCheck and login(activity, aid) do.
        val body = hashMapOf("account_id" to accountId, "game_token" to gameToken)
        customSubscribe(
            loginApiService.getTokenByGameToken(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            RequestStage.LOGIN.value, showLoading,
            loginByGameToken1(activity, accountId, loginType, accountType, nickName, callback),
            loginByGameToken2(callback)
        )
    }

    /**
     * Public captcha request: after the init check it calls sendLoginCaptcha with an empty
     * aigisParam.
     */
    fun loginSendPhoneCaptcha(activity: Activity, areaCode: String, phoneNumber: String, callback: ISendCaptchaCallback?) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        sendLoginCaptcha(activity, "", areaCode, phoneNumber, callback)
    }

    /**
     * 账号密码登录
     */
    fun login(activity: Activity, username: String, password: String, callback: ILoginCallback?) {
        // Password login entry: reports the start with PWD_LOGIN, then delegates with an empty
        // aigisParam. Username and password are encrypted in loginByPassword, not here.
        PorteH5logUtils.report("porte", "password_login", hashMapOf("msg" to username))
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        PorteReportUtils.reportLoginStart(LoginType.PWD_LOGIN.type)
        loginByPassword(activity, aigisParam = "", username = username, password = password, callback = callback)
    }

    /**
     * 手机验证码登录
     */
    fun login(activity: Activity, areaCode: String, phoneNumber: String, phoneCaptcha: String, callback: ILoginCallback?) {
        // Captcha login entry: reports the start with SMS_LOGIN and delegates. The phone number
        // also goes into the H5 log message as given.
        PorteH5logUtils.report("porte", "captcha_login", hashMapOf("msg" to phoneNumber))
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        PorteReportUtils.reportLoginStart(LoginType.SMS_LOGIN.type)
        loginByMobileCaptcha(activity, areaCode, phoneNumber, phoneCaptcha, callback)
    }

    /**
     * Logs in again with a stored account chosen by aid, sending it through the game-token or
     * stoken path by token type. Unlike the other entry points, it does not check SDK
     * initialisation before the lookup.
     */
    fun login(activity: Activity, aid: String, callback: ILoginCallback?) {
        PorteH5logUtils.report("porte", "account_list_login", hashMapOf("msg" to aid))
        // A missing stored account fails with NO_ACCOUNT_ERROR and an empty message, after logging
        // the aid.
        val account = PorteAccountManager.getAccount(aid)
        if (account == null) {
            PorteH5logUtils.report("login", "account_list_login", hashMapOf("msg" to "not find account: $aid"))
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "")
            return
        }
        // Any other token type matches no branch, and nothing further happens.
        when (account.tokenType) {
            TokenType.TOKEN_TYPE_GAME_TOKEN.type -> {
                val gameUid = account.aid?.toIntOrNull()
                val gameToken = account.tokenStr
                if (gameUid != null && gameToken != null) {
                    // Unlike loginCheck, the game-token path shows loading (true).
                    loginByGameToken(activity, gameUid, gameToken, account.loginType, account.accountType, account.nickName, true, callback)
                }
            }
            TokenType.TOKEN_TYPE_STOKEN.type -> loginVerify(activity, account, callback, true)
        }
    }

    /**
     * Verifies an stoken account with the server and refreshes it; loginVerify1 gets the account
     * and activity to continue the login on success.
     */
    private fun loginVerify(activity: Activity?, account: Account?, callback: ILoginCallback?, showLoading: Boolean) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        if (account == null) {
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // "refresh" true is sent together with the account's mid and TokenEntity; loginSwitch
        // sends the identical body.
        val body = hashMapOf("mid" to account.mid, "token" to account.getToken(), "refresh" to true)
        customSubscribe(
            loginApiService.loginVerify(
                sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)
            ).dispatchDefault(), RequestStage.LOGIN.value, showLoading, loginVerify1(account, callback, activity), loginVerify2(callback)
        )
    }

    /**
     * 账号刷新
     */
    fun refreshAccount(callback: ILoginCallback?) {
        // Refreshes user info for the logged account. With no logged account it fails with
        // NO_ACCOUNT_ERROR and an empty message, after logging that the account is null.
        val account = PorteAccountManager.getLoggedAccount()
        PorteH5logUtils.report("account", "login_refresh", hashMapOf("aid_param" to account?.aid, "mid_param" to account?.mid))
        if (account == null) {
            PorteH5logUtils.report("login", "refreshAccount", hashMapOf("msg" to "current account is null"))
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "")
            return
        }
        // getToken() supplies the TokenEntity that loginRefresh puts into the request body.
        loginRefresh(account.mid, account.getToken(), callback)
    }

    /**
     * Posts the mid and token with refresh=true to getUserInfo through simpleSubscribe, so no
     * stage or loading flag is involved.
     */
    private fun loginRefresh(mid: String?, tokenEntity: TokenEntity, callback: ILoginCallback?) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        val body = hashMapOf("mid" to mid, "token" to tokenEntity, "refresh" to true)
        simpleSubscribe(
            loginApiService.getUserInfo(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            loginRefresh1(callback),
            loginRefresh2(callback)
        )
    }

    /**
     * Switches to a stored account by aid. It uses the same loginVerify endpoint and body as
     * loginVerify, but with loading always shown, and loginSwitch1 handles the result with the
     * switched account.
     */
    fun loginSwitch(activity: Activity, aid: String, callback: ILoginCallback?) {
        PorteH5logUtils.report("porte", "mys_account_list_login", hashMapOf("msg" to aid))
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val account = PorteAccountManager.getAccount(aid)
        if (account == null) {
            PorteH5logUtils.report("login", "mys_account_list_login", hashMapOf("msg" to "not find account: $aid"))
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // The same mid/token/refresh body as loginVerify, so server-side behaviour matches; only
        // the success handler differs.
        val body = hashMapOf("mid" to account.mid, "token" to account.getToken(), "refresh" to true)
        customSubscribe(
            loginApiService.loginVerify(
                sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)
            ).dispatchDefault(), RequestStage.LOGIN.value, true, loginSwitch1(account, activity, callback), loginSwitch2(callback)
        )
    }

    /**
     * Requests a cross-login token for the destination baseUrl using the logged account's stoken.
     * The callback is non-null, so failures are always delivered.
     */
    fun createCrossToken(baseUrl: String, callback: ICrossLoginCallback) {
        val account = PorteAccountManager.getLoggedAccount()
        if (account == null) {
            callback.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback.onFailed(-20018, "")
            return
        }
        val body = hashMapOf("dest" to baseUrl)
        // The stoken and mid go in the cookie, while the destination goes in the signed body.
        val cookie = "stoken=${account.tokenStr};" + "mid=${account.mid}"
        // The request is cut off after 3 seconds by the timeout operator, and the error handler
        // then gets the timeout as a failure.
        progressSubscribe(
            loginApiService.createCrossLoginToken(sign = RequestUtils.createSign(body), cookie = cookie, body = RequestUtils.createBody(body)).timeout(
                3, TimeUnit.SECONDS
            ).dispatchDefault(), RequestStage.VERIFY.value, createCrossToken1(callback), createCrossToken2(callback)
        )
    }

    /**
     * Game-token variant of createCrossToken: the token and account id go in the body and the
     * cookie is empty.
     */
    fun createCrossTokenByGameToken(baseUrl: String, callback: ICrossLoginCallback) {
        val account = PorteAccountManager.getLoggedAccount()
        // aid and tokenStr are both required up front, so the body below cannot carry a null
        // game_token.
        if (account == null || account.aid == null || account.tokenStr == null) {
            callback.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback.onFailed(-20018, "")
            return
        }
        // A non-numeric aid does not fail the call: it is sent as 0. For example, aid "x1" gives
        // account_id 0.
        val accountId = try {
            account.aid?.toInt()
        } catch (e: Exception) {
            0
        }
        // Signed and sent as one map, with the same 3-second timeout as createCrossToken.
        val body = hashMapOf("dest" to baseUrl, "game_token" to account.tokenStr, "account_id" to accountId)
        progressSubscribe(
            loginApiService.createCrossLoginTokenByGameToken(sign = RequestUtils.createSign(body), cookie = "", body = RequestUtils.createBody(body)).timeout(
                3, TimeUnit.SECONDS
            ).dispatchDefault(), RequestStage.VERIFY.value, createCrossTokenByGameToken1(callback), createCrossTokenByGameToken2(callback)
        )
    }

    /**
     * 生成 action_ticket
     * @param sceneType 场景类型，可为空
     */
    fun actionTicket(actionType: String, sceneType: String?, successAction: (JSONObject) -> Unit, failedAction: (Int, String) -> Unit) {
        // Requests an action_ticket for the logged account and reports through the two lambdas
        // instead of a callback interface; the lambdas run once, on either success or failure.
        PorteH5logUtils.report("porte", "action_ticket", hashMapOf("action_type" to actionType, "scene_type" to sceneType))
        if (PorteInfo.applicationContext == null) {
            failedAction.invoke(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val account = PorteAccountManager.getLoggedAccount()
        if (account == null) {
            failedAction.invoke(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            failedAction.invoke(-20018, "")
            return
        }
        // The map is typed Any? so scene_type can be added conditionally: with sceneType null the
        // key is absent, not sent as null.
        val body = hashMapOf<String, Any?>("mid" to account.mid, "token" to account.getToken(), "action_type" to actionType).apply {
            sceneType?.let { put("scene_type", it) }
        }
        // actionTicket1 gets both lambdas, so a response it rejects can still reach failedAction.
        simpleSubscribe(
            loginApiService.createActionTicketByToken(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(), actionTicket1(successAction, failedAction), actionTicket2(failedAction)
        )
    }

    /**
     * 检查实名状态，未实名时拉起实名绑定
     */
    fun checkRealName(activity: Activity, realNameCallback: ICheckRealNameCallback?) {
        // Uses the bare codes -20001 and -20002 rather than the ErrorCode constants used elsewhere
        // for the same two cases.
        if (PorteInfo.applicationContext == null) {
            realNameCallback?.onFailed(-20001, "")
            return
        }
        // Reads the current account, not the logged one that other methods use.
        val account = PorteAccountManager.getCurrentAccount() ?: run {
            realNameCallback?.onFailed(-20002, "")
            return
        }
        // A null or empty identity counts as not verified and starts the binding; any non-empty
        // identity succeeds without a request.
        if (account.identity.isNullOrEmpty()) {
            PorteH5logUtils.report("porte", "check_real_name")
            RealNameManager.bindRealName(activity, realNameCallback)
        } else {
            realNameCallback?.onSuccess()
        }
    }

    /**
     * General token exchange: the caller supplies the wanted type, the mid and the source token.
     * It checks no logged account.
     */
    fun exchangeToken(dstTokenType: Int, mid: String, srcToken: TokenEntity, callback: IExchangeTokenCallback?) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // Same body shape as the stoken refresh methods, but with caller-chosen values.
        val body = hashMapOf("dst_token_type" to dstTokenType, "src_token" to srcToken, "mid" to mid)
        progressSubscribe(
            loginApiService.exchangeToken(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            RequestStage.VERIFY.value,
            exchangeToken1(callback),
            exchangeToken2(callback)
        )
    }

    /**
     * 通过 stoken 登录
     */
    @Deprecated("米游社线上已不再使用")
    fun loginBySToken(stuid: String, stoken: String, loginType: Int?, accountType: Int?, callback: ILoginCallback?) {
        // Legacy stoken login: stuid and stoken go in the cookie, and the sign covers an empty
        // map. loginBySToken1 passes the overrides on to afterSTokenLogin.
        PorteH5logUtils.report("porte", "old_stoken_login", hashMapOf("msg" to stuid))
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        progressSubscribe(
            loginApiService.getTokenBySToken(cookie = "stuid=$stuid;stoken=$stoken", sign = RequestUtils.createSign(hashMapOf())).dispatchDefault(), RequestStage.LOGIN.value, loginBySToken1(stuid, loginType, accountType, callback), loginBySToken2(callback)
        )
    }

    /**
     * 获取登录开关配置
     */
    fun fetchLoginConfig(successAction: (SwitchConfig?) -> Unit) {
        // Uses the CDN base URL. If the service cannot be created it returns without calling
        // successAction.
        val cdnLoginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.cdnBaseUrl) ?: return
        // A non-numeric clientType gives a null platform.
        val body = hashMapOf("app_id" to PorteInfo.appId, "platform" to PorteInfo.clientType.toIntOrNull())
        // The body is used only for the sign; appId and platform are sent as separate arguments.
        // The error handler is a shared object, not built per call.
        simpleSubscribe(
            cdnLoginApiService.getSwitchStatus(sign = RequestUtils.createSign(body), appId = PorteInfo.appId, platform = PorteInfo.clientType.toIntOrNull()).dispatchDefault(), fetchLoginConfig1(successAction), fetchLoginConfigErrorHandler
        )
    }

    /**
     * Completes one-key login by exchanging a flash token. It does not check SDK initialisation.
     */
    internal fun loginByFlash(activity: Activity, flashToken: String, callback: ILoginCallback?) {
        // Network progress is stopped before failing, since no subscription is created here that
        // could end it.
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            NetworkProgress.listener?.onNetworkStop()
            callback?.onFailed(-20018, "")
            return
        }
        // The token is sent as given, with no encryption, unlike mobile and password.
        val body = hashMapOf("flash_token" to flashToken)
        simpleSubscribe(
            loginApiService.loginByFlash(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            loginByFlash1(activity, callback),
            loginByFlash2(callback)
        )
    }

    /**
     * Signs in by phone and captcha. Area code and mobile are RSA-encrypted, the captcha is sent
     * as given, and the plain mobile is passed on to loginByMobileCaptcha1.
     */
    private fun loginByMobileCaptcha(activity: Activity, areaCode: String, mobile: String, captcha: String, callback: ILoginCallback?) {
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        val requestMobile = RSAUtils.encryptByPublicKey(mobile)
        // phoneActionTypeMap is read with the unencrypted mobile, and a missing entry sends
        // "action_type" as null.
        val body = hashMapOf("area_code" to RSAUtils.encryptByPublicKey(areaCode), "mobile" to requestMobile, "captcha" to captcha, "action_type" to phoneActionTypeMap[mobile])
        progressSubscribe(
            loginApiService.loginByMobileCaptcha(sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            RequestStage.LOGIN.value,
            loginByMobileCaptcha1(activity, callback, mobile),
            loginByMobileCaptcha2(callback)
        )
    }

    /**
     * Signs in by username and password with both RSA-encrypted. aigisParam goes in as a separate
     * argument; the plain username and password are passed to loginByPassword1.
     */
    internal fun loginByPassword(activity: Activity, aigisParam: String?, username: String, password: String, callback: ILoginCallback?) {
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        // The encrypted values are what gets signed, so the sign matches what the server receives.
        val requestPassword = RSAUtils.encryptByPublicKey(password)
        val body = hashMapOf("account" to RSAUtils.encryptByPublicKey(username), "password" to requestPassword)
        // Runs under the LOGIN stage; loginByPassword1 receives the raw password, not the
        // encrypted one.
        progressSubscribe(
            loginApiService.loginByPassword(aigis = aigisParam, sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            RequestStage.LOGIN.value,
            loginByPassword1(activity, username, callback, password),
            loginByPassword2(callback)
        )
    }

    /**
     * Requests a login SMS captcha with encrypted area code and mobile, under the VERIFY stage,
     * and passes the plain mobile and area code to sendLoginCaptcha1.
     */
    internal fun sendLoginCaptcha(activity: Activity, aigisParam: String?, areaCode: String, mobile: String, callback: ISendCaptchaCallback?) {
        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl) ?: run {
            callback?.onFailed(-20018, "")
            return
        }
        val requestMobile = RSAUtils.encryptByPublicKey(mobile)
        // Only area_code and mobile are signed and sent; aigisParam travels outside the body.
        val body = hashMapOf("area_code" to RSAUtils.encryptByPublicKey(areaCode), "mobile" to requestMobile)
        progressSubscribe(
            loginApiService.sendLoginCaptcha(aigis = aigisParam, sign = RequestUtils.createSign(body), body = RequestUtils.createBody(body)).dispatchDefault(),
            RequestStage.VERIFY.value,
            sendLoginCaptcha1(activity, mobile, callback, areaCode),
            sendLoginCaptcha2(callback)
        )
    }
}
