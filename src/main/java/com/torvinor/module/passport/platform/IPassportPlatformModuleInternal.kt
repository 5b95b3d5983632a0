package com.torvinor.module.passport.platform

import android.app.Activity
import android.content.Context
import com.landaren.combo.interf.IPassportPlatformModule
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.IActionTicketCallback
import com.landaren.platform.account.sdk.callback.IBindCallback
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.login.realperson.RealPersonType
import com.landaren.platform.account.sdk.usercenter.IUserCenterCallback

/**
 * Internal passport surface beyond IPassportPlatformModule. The username/password and aid login
 * overloads differ only in how many Strings they take, so swapped arguments still compile.
 */
interface IPassportPlatformModuleInternal : IPassportPlatformModule {


    /**
     * 登录
     *
     * @param activity
     * @param callback
     */
    fun login(
        activity: Activity,
        username: String,
        password: String,
        callback: ILoginCallback?
    )

    /**
     * 账号登录
     *
     * @param activity Activity
     * @param aid      账号id
     * @param callback 登录回调
     */
    fun login(
        activity: Activity,
        aid: String,
        callback: ILoginCallback?
    )

    /**
     * 手机号验证码登录
     *
     * @param activity     Activity
     * @param areaCode     国家区号
     * @param phoneNumber  手机号
     * @param phoneCaptcha 验证码
     * @param callback     登录回调
     */
    fun login(
        activity: Activity,
        areaCode: String,
        phoneNumber: String,
        phoneCaptcha: String,
        callback: ILoginCallback?
    )

    /**
     * 一键登录
     *
     * @param activity Activity
     * @param callback 登录回调
     */
    fun oneKeyLogin(
        activity: Activity,
        callback: ILoginCallback?
    )

    /**
     * Callers that omit timeout get 4.
     */
    fun oneKeyLoginGetPhone(
        callback: IOneKeyLoginGetPhoneCallback?,
        timeout: Int = 4
    )

    /**
     * 刷新账号
     *
     * @param callback 登录回调
     */
    fun refreshAccount(callback: ILoginCallback?)

    /**
     * 找回账密
     *
     * @param activity Activity
     * @param callback 找回密码回调
     */
    fun loginFindPassword(activity: Activity, callback: ILoginFindPasswordCallback?)

    /**
     * 发送登录验证码
     *
     * @param activity Activity
     * @param areaCode  国家区号
     * @param phoneNumber 手机号
     * @param callback  发送验证码回调
     */
    fun loginSendPhoneCaptcha(
        activity: Activity,
        areaCode: String,
        phoneNumber: String,
        callback: ISendCaptchaCallback?
    )

    /**
     * 登录检查
     *
     * @param activity Activity
     * @param callback 登录回调
     */
    fun loginCheck(activity: Activity, callback: ILoginCallback?)

    fun setDebugEnable(enable: Boolean)

    /**
     * 退出登录
     *
     * @param callback 登出回调
     * @param isServer true->请求服务器
     */
    fun logout(callback: ILogoutCallback?, isServer: Boolean = true)

    /**
     * 获取当前账号
     *
     * @return Account
     */
    fun getCurrentAccount(): Account?

    /**
     * 获取账号列表
     *
     * @return List<Account>
     */
    fun accounts(includeTapTap: Boolean): List<Account>

    /**
     * 获取保存的第一个账号
     *
     * @return 储存的第一个Account
     */
    fun firstAccount(includeTapTap: Boolean): Account?

    fun taptapInit()

    /**
     * Login By
     *
     * @param activity Activity
     * @param ticket   验证ticket
     * @param nickName 昵称
     * @param callback 登录回调
     */
    fun loginByAuthTicket(activity: Activity, ticket: String?, nickName: String?, callback: ILoginCallback?)

    /**
     * Login By
     *
     * @param activity Activity
     * @param token    验证token
     * @param callback 登录回调
     */
    fun loginByDouYinFlash(activity: Activity, token: String, callback: ILoginCallback?)

    /**
     * 刷新CookieToken
     *
     * @param callback 刷新回调
     */
    fun refreshCookieToken(callback: IRefreshTokenCallback?)

    /**
     * 刷新LToken
     *
     * @param callback 刷新回调
     */
    fun refreshLToken(callback: IRefreshTokenCallback?)

    fun isAuthConfirmed(resultCode: String?): Boolean

    fun updateToken(aid: String, token: String)

    /**
     * Accounts arrive as a JSON array string, which may be null.
     */
    fun updateAccounts(jsonArrayStr: String?, loginStatus: Boolean)

    fun clearCurrentAccount()

    fun clearLoggedAccount()

    fun taptapVerify(activity: Activity, callback: ILoginCallback)

    /**
     * Only the codes are forwarded; no result Intent reaches the module.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int)

    /**
     * Both arrays are nullable, unlike the framework callback this mirrors.
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    )

    fun openUserCenter(activity: Activity, callback: IUserCenterCallback?, comboAppId: String?)

    fun getLoginStatus(): Boolean

    fun setLoginStatus(status: Boolean)

    fun getAccountsTransferStatus(): Boolean

    fun setAccountsTransferStatus(status: Boolean)

    /**
     * Unlike logout, isServer has no default here and must always be given.
     */
    fun deleteAccountByAid(aid: String, isServer: Boolean)

    fun gameLogout()

    /**
     * @param activity
     * @param realNameCallback 实名检查回调
     */
    fun checkRealName(activity: Activity, realNameCallback: ICheckRealNameCallback?)

    /**
     * 主动实名
     */
    fun realName(name: String, identity: String, callback: ICommonCallback?, actionTicket: String? = null)

    /**
     * 实名入口
     */
    fun bindRealName(activity: Activity, callback: ICheckRealNameCallback)

    /**
     * 重新实名
     */
    fun rebindRealName(activity: Activity, callback: ICommonCallback?, actionTicket: String? = null)

    fun actionTicket(actionType: String, callback: IActionTicketCallback?)

    fun realPerson(activity: Activity, type: RealPersonType, callback: IPorteRealPersonCallback?)

    fun bindMobile(activity: Activity, callback: IBindCallback)

    fun bindEmail(activity: Activity, callback: IBindCallback)

    fun setAccountNumberLimit(value: Int)

    /**
     * Reports its outcome as an Int return value rather than through a callback.
     */
    fun openMYSAuth(
        context: Context,
        authKey: String,
        packageName: String,
        appSign: String,
        bbsPackageName: String,
        bbsSupportMinVersion: String
    ): Int

    /**
     * Reports through lambdas: onSuccess gets a String, onFailed an Int and a String.
     */
    fun createCrossTokenByGameToken(baseUrl: String, onSuccess: (String?) -> Unit, onFailed: (Int, String?) -> Unit)

    /**
     * Source and destination token types are both plain Ints.
     */
    fun exchangeToken(
        dstTokenType: Int,
        mid: String,
        srcTokenStr: String,
        srcTokenType: Int,
        callback: IExchangeTokenCallback?
    )

    fun registerABTestResponseListener(listener: IPassportABTestResponseListener)
}
