/*
 * Adapts a host-facing passport interface onto the Porte account SDK: nearly every override passes
 * its arguments unchanged to Porte, PorteAccountManager, PorteTapLoginManager,
 * PorteDouYinLoginManager or PassportPlatformHandler and returns what they return, so threading
 * and callback timing are decided there. Because the module is a Kotlin object, all callers share
 * one instance, and state such as login status, accounts and the transfer flag is held by those
 * delegates rather than in fields here. The nested Dispatcher answers calls that arrive by
 * function name from the combo framework, and in the shown code each such call ends in an error
 * code of -10. A few methods add logic of their own: the channel gate in onGameInitStart, the
 * lambda adapter for cross-token login and the cached-token branch in refreshCookieTokenCloud.
 */
package com.torvinor.module.passport.platform

import android.app.Activity
import android.app.Application
import android.content.Context

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.IActionTicketCallback
import com.landaren.platform.account.sdk.callback.IBindCallback
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.login.douyin.PorteDouYinLoginManager
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.login.realperson.RealPersonType
import com.landaren.platform.account.sdk.login.tap.PorteTapLoginManager
import com.landaren.platform.account.sdk.usercenter.IUserCenterCallback

import org.json.JSONObject

/**
 * The dispatchPath and moduleName values here are the same as on the nested Dispatcher's
 * annotation, so changing one pair without the other leaves the two registrations with different
 * values.
 */
@ComboModule(dispatchPath = "passport", moduleName = "passport-platform")
object PassportPlatformModule : IPassportPlatformModuleInternal {
    /**
     * 通信入口, 处理SDK的发起的方法调用
     */
    @ComboDispatcher(dispatchPath = "passport", moduleName = "passport-platform")
    object Dispatcher : IComboDispatcher {
        /**
         * Handles a callback-style call. params is parsed when present, and the catch absorbs any
         * parse failure so no exception escapes. Only a non-negative index gets a reply, and for
         * every functionName that reply is code -10. For example, index 3 with "login" sends -10
         * and "no such method: login found in combo." to DefaultInvokeCallback(3, "").
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            try {
                // org.json rejects an empty string, so a null params, turned into "" here, also
                // lands in the catch branch, as does any text that is not a JSON object.
                val jsonObj = JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            if (index >= 0) {
                DefaultInvokeCallback(index, "").callback(-10, "no such method: $functionName found in combo.")
            }
        }
        /**
         * Synchronous variant: instead of using a callback it returns a JSON string whose ret is
         * the quoted string "-10", not a number, and whose msg holds functionName and this
         * object's runtime class name, e.g. "no such method: foo found in
         * com.torvinor.module.passport.platform.PassportPlatformModule$Dispatcher".
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            try {
                val jsonObj = JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }

            return """{"ret":"-10","msg":"no such method: $functionName found in ${this.javaClass.name}"}"""
        }
    }

    /**
     * 获取模块是否启用状态
     */
    override fun isEnabled() = PassportPlatformHandler.isEnable()

    /**
     * Passport 应用 ID
     */
    override fun passportAppId(): String = PassportPlatformHandler.passportAppId()

    /**
     * 初始化
     */
    override fun init(context: Application) {
    }

    /**
     * 初始化参数 环境接口
     */
    override fun setEnvironment(env: Int) {

    }

    /**
     * 初始化参数 语言
     */
    override fun setLanguage(lang: String) {
    }

    /**
     * The body is empty; taptapVerify initializes PorteTapLoginManager on its own right before
     * verifying.
     */
    override fun taptapInit() {
    }

    /**
     * 进入 Taptap 账号验证流程
     */
    override fun taptapVerify(activity: Activity, callback: ILoginCallback) {
        // init runs immediately before verify on each call, so this path does not rely on any
        // earlier initialization done by this module.
        val manager = PorteTapLoginManager
        manager.init()
        manager.verify(activity, callback)
    }

    /**
     * 进入实名流程。
     * @param name 真实姓名
     * @param identity 身份证号
     * @param callback 回调对象
     * @param actionTicket 请求actionTicket
     */
    override fun realName(
        name: String,
        identity: String,
        callback: ICommonCallback?,
        actionTicket: String?
    ) {
        // name, identity and the nullable callback and actionTicket are passed through without
        // checks in this method.
        Porte.realName(name, identity, callback, actionTicket)
    }

    /**
     * 重新绑定实名。
     * @param actionTicket 请求actionTicket
     */
    override fun rebindRealName(
        activity: Activity,
        callback: ICommonCallback?,
        actionTicket: String?
    ) {
        // The nullable actionTicket is forwarded as is; actionTicket() further down requests one
        // from Porte.
        Porte.rebindRealName(activity, callback, actionTicket)
    }

    /**
     * 真人校验
     * @param type 真人实名检测的类型
     */
    override fun realPerson(activity: Activity, type: RealPersonType, callback: IPorteRealPersonCallback?) {
        // type selects the kind of real-person check and is passed to Porte unchanged together
        // with the nullable callback.
        Porte.realPerson(activity, type, callback)
    }

    /**
     * 游戏初始化开始，仅渠道 1 时处理
     */
    override fun onGameInitStart() {
        // Only channel 1 reaches the handler; for any other SDKInfo.channelId, for example 2, the
        // call returns with no effect.
        if (SDKInfo.channelId != 1) return
        PassportPlatformHandler.onGameInitStart()
    }

    /**
     * init接口成功回调
     */
    override fun onGameInitSuccess() {
        // This hook and onGameEnter below only write a debug log; userId and region are not used
        // in this module.
        ComboLog.d("onGameInitSuccess")
    }

    /**
     * 进入游戏接口
     */
    override fun onGameEnter(userId: String, region: String) {
        ComboLog.d("onGameEnter")
    }

    /**
     * 掉线重连接口
     */
    override fun onGameReconnection() {
    }

    /**
     * 返回游戏内接口
     */
    override fun onGameExit() {
    }

    /**
     * 通过authTicket登录
     */
    override fun loginByAuthTicket(
        activity: Activity,
        ticket: String?,
        nickName: String?,
        callback: ILoginCallback?
    ) {
        // ticket and nickName may be null and are forwarded without checks.
        Porte.loginByAuthTicket(activity, ticket, nickName, callback)
    }

    /**
     * 抖音一键登录预登录
     */
    override fun preLoginByDouYinFlash(
        token: String,
        callback: PorteDouYinLoginManager.PreLoginCallback,
    ) {
        // The three DouYin methods forward to PorteDouYinLoginManager; pre-login and game-code
        // lookup take that manager's own nested callback types instead of ILoginCallback, and only
        // loginByDouYinFlash needs an Activity.
        PorteDouYinLoginManager.preLoginByDouYinFlash(token, callback)
    }

    /**
     * 抖音一键登录
     */
    override fun loginByDouYinFlash(
        activity: Activity,
        token: String,
        callback: ILoginCallback?,
    ) {
        PorteDouYinLoginManager.loginByDouYinFlash(activity, token, callback)
    }

    /**
     * 通过抖音云获取游戏 code
     */
    override fun getGameCodeByDouYinCloud(
        riskInfo: String,
        showLoading: Boolean,
        callback: PorteDouYinLoginManager.GetGameCodeCallback,
    ) {
        // showLoading and riskInfo are forwarded unchanged.
        PorteDouYinLoginManager.getGameCodeByDouYinCloud(riskInfo, showLoading, callback)
    }

    /**
     * 通过账号 aid 登录
     */
    override fun login(
        activity: Activity,
        aid: String,
        callback: ILoginCallback?
    ) {
        // The three login overloads differ only in their parameter lists; Kotlin picks one at
        // compile time, and each forwards to the Porte overload with the same shape (aid, username
        // and password, or area code, phone and captcha).
        Porte.login(activity, aid, callback)
    }

    /**
     * 账号密码登录
     */
    override fun login(
        activity: Activity,
        username: String,
        password: String,
        callback: ILoginCallback?
    ) {
        Porte.login(activity, username, password, callback)
    }

    /**
     * 使用手机号和验证码登录
     */
    override fun login(
        activity: Activity,
        areaCode: String,
        phoneNumber: String,
        phoneCaptcha: String,
        callback: ILoginCallback?
    ) {
        // phoneCaptcha is the code requested earlier through loginSendPhoneCaptcha with the same
        // areaCode and phoneNumber.
        Porte.login(activity, areaCode, phoneNumber, phoneCaptcha, callback)
    }

    /**
     * 登录检查
     */
    override fun loginCheck(activity: Activity, callback: ILoginCallback?) {
        // The second Porte argument is fixed to false here, so callers of loginCheck cannot choose
        // it.
        Porte.loginCheck(activity, false, callback)
    }

    /**
     * 扫码登录/确认登录时的最后确认方法
     */
    override fun confirmQRLogin(
        activity: Activity,
        url: String,
        extParam: String?,
        callback: IQRLoginCallback?
    ) {
        // extParam may be null; url is the QR content also passed to isNewQRCode, fetchQRStatus
        // and cancelQRLogin.
        Porte.confirmQRLogin(activity, url, extParam, callback)
    }

    /**
     * 判断当前扫码登录的二维码是否为新版二维码
     */
    override fun isNewQRCode(url: String): Boolean {
        return Porte.isNewQRCode(url)
    }

    /**
     * 扫码登录时的轮询方法
     */
    override fun fetchQRStatus(url: String, callback: IFetchQRStatusCallback?) {
        // The url passed here must match the one later given to cancelQRLogin for the same QR
        // session.
        Porte.fetchQRStatus(url, callback)
    }

    /**
     * 取消扫码登录
     */
    override fun cancelQRLogin(url: String) {
        Porte.cancelQRLogin(url)
    }

    /**
     * 拉起 MYS 授权，返回结果码
     */
    override fun openMYSAuth(
        context: Context,
        authKey: String,
        packageName: String,
        appSign: String,
        bbsPackageName: String,
        bbsSupportMinVersion: String
    ): Int {
        // The Int result code from Porte is returned as is; this method does not interpret it.
        return Porte.openMYSAuth(
            context,
            authKey,
            packageName,
            appSign,
            bbsPackageName,
            bbsSupportMinVersion
        )
    }

    /**
     * 通过手机号向平台侧请求发送验证码
     */
    override fun loginSendPhoneCaptcha(
        activity: Activity,
        areaCode: String,
        phoneNumber: String,
        callback: ISendCaptchaCallback?
    ) {
        // The nullable callback is forwarded; no null check is done in this method.
        Porte.loginSendPhoneCaptcha(activity, areaCode, phoneNumber, callback)
    }

    /**
     * 找回密码
     */
    override fun loginFindPassword(
        activity: Activity,
        callback: ILoginFindPasswordCallback?
    ) {
        Porte.loginFindPassword(activity, callback)
    }

    /**
     * 打开UserCenter界面
     * @param activity 界面跳转的参照Activity
     * @param callback 回调
     * @param comboAppId 应用ID
     */
    override fun openUserCenter(
        activity: Activity,
        callback: IUserCenterCallback?,
        comboAppId: String?
    ) {
        // comboAppId may be null and is forwarded unchanged.
        Porte.openUserCenter(activity, callback, comboAppId)
    }

    /**
     * 登出
     * @param callback 回调
     */
    override fun logout(callback: ILogoutCallback?, isServer: Boolean) {
        // isServer is forwarded to Porte unchanged, and deleteAccountByAid passes a flag with the
        // same name.
        Porte.logout(callback, isServer)
    }

    /**
     * 游戏登出
     */
    override fun gameLogout() {
        Porte.gameLogout()
    }

    /**
     * 一键登录获取手机号
     */
    override fun oneKeyLoginGetPhone(callback: IOneKeyLoginGetPhoneCallback?, timeout : Int) {
        // timeout is forwarded unchanged to Porte.
        Porte.oneKeyLoginGetPhone(callback, timeout)
    }

    /**
     * 一键登录
     */
    override fun oneKeyLogin(activity: Activity, callback: ILoginCallback?) {
        Porte.oneKeyLogin(activity, callback)
    }

    /**
     * 返回已经登录的账号列表
     * @param includeTapTap 是否包含taptap登录的账号
     */
    override fun accounts(includeTapTap: Boolean): List<Account> {
        // includeTapTap is applied by PorteAccountManager, not here; the returned list comes
        // straight from it.
        return PorteAccountManager.accounts(includeTapTap)
    }

    /**
     * 获取第一个账号
     * @param includeTapTap 是否包含taptap登录的账号
     */
    override fun firstAccount(includeTapTap: Boolean): Account? {
        // Returns null when PorteAccountManager has no matching account.
        return PorteAccountManager.firstAccount(includeTapTap)
    }

    /**
     * 标记已登录 传入用户信息
     */
    override fun updateAccounts(jsonArrayStr: String?, loginStatus: Boolean) {
        // jsonArrayStr may be null and is forwarded together with loginStatus without any parsing
        // in this method.
        PorteAccountManager.updateAccounts(jsonArrayStr, loginStatus)
    }

    /**
     * 当前登陆态的账号信息
     */
    override fun getCurrentAccount(): Account? =
        PorteAccountManager.getCurrentAccount()

    /**
     * 通过 aid 删除存储的账号信息
     * @param aid 账号ID
     */
    override fun deleteAccountByAid(aid: String, isServer: Boolean) {
        // The interface name deleteAccountByAid maps to PorteAccountManager.deleteByAid, with
        // isServer passed along.
        PorteAccountManager.deleteByAid(aid, isServer)
    }

    /**
     * 更新账号 aid 对应的 token
     */
    override fun updateToken(aid: String, token: String) {
        // aid selects which stored account gets the new token; both strings are forwarded
        // unchanged.
        PorteAccountManager.updateToken(aid, token)
    }

    /**
     * 删除缓存的当前账号信息
     */
    override fun clearCurrentAccount() {
        PorteAccountManager.clearCurrentAccount()
    }

    /**
     * 当前登录状态
     */
    override fun getLoginStatus(): Boolean =
        PorteAccountManager.getLoginStatus()

    /**
     * 标记已登录
     */
    override fun setLoginStatus(status: Boolean) {
        // Writes the same state that getLoginStatus reads back from PorteAccountManager.
        PorteAccountManager.setLoginStatus(status)
    }

    /**
     * 通过游戏 token 创建跨端登录链接
     */
    override fun createCrossTokenByGameToken(baseUrl: String,
                                             onSuccess: (url: String?) -> Unit,
                                             onFailed: (code: Int, msg: String?) -> Unit) {
        // Adapts Kotlin lambdas to ICrossLoginCallback: onSuccess gets the nullable crossLoginUrl,
        // and onFailed gets the code and a non-null msg, which fits the lambda's nullable String?
        // parameter.
        Porte.createCrossTokenByGameToken(baseUrl, object : ICrossLoginCallback {
            override fun onSuccess(crossLoginUrl: String?) {
                onSuccess.invoke(crossLoginUrl)
            }

            override fun onFailed(code: Int, msg: String) {
                onFailed.invoke(code, msg)
            }

        })
    }

    /**
     * 清空客户端缓存所有账号
     */
    override fun clearLoggedAccount() {
        // Acts through Porte, while clearCurrentAccount above goes through PorteAccountManager.
        Porte.clearLoggedAccount()
    }

    /**
     * 是否允许一键接入(账号数据导入)
     */
    override fun getAccountsTransferStatus(): Boolean =
        PassportPlatformHandler.accountsTransferStatus

    /**
     * 设置允许一键接入(账号数据导入)
     */
    override fun setAccountsTransferStatus(status: Boolean) {
        // Stored on PassportPlatformHandler, and getAccountsTransferStatus reads that same handler
        // property.
        PassportPlatformHandler.accountsTransferStatus = status
    }

    /**
     * 设置自动化测试开关
     */
    override fun setAutoTestEnable(enable: Boolean) {
        Porte.setAutoTestEnable(enable)
    }

    /**
     * 实名认证检查
     */
    override fun checkRealName(activity: Activity, realNameCallback: ICheckRealNameCallback?) {
        // The nullable realNameCallback is forwarded as is.
        Porte.checkRealName(activity, realNameCallback)
    }

    /**
     * 交换 token
     */
    override fun exchangeToken(
        dstTokenType: Int,
        mid: String,
        srcTokenStr: String,
        srcTokenType: Int,
        callback: IExchangeTokenCallback?
    ) {
        // Token types and mid are forwarded as raw values; this method does no mapping or
        // checking.
        Porte.exchangeToken(dstTokenType, mid, srcTokenStr, srcTokenType, callback)
    }

    /**
     * 刷新登陆态
     */
    override fun refreshAccount(callback: ILoginCallback?) {
        Porte.refreshAccount(callback)
    }

    /**
     * 获取平台版本号
     */
    override fun getPortePlatformVersion(): String =
        PassportPlatformHandler.portePlatformVersion

    /**
     * 申请actionTicket接口
     */
    override fun actionTicket(actionType: String, callback: IActionTicketCallback?) {
        // actionType is forwarded as a plain string; the resulting ticket can be passed to
        // realName or rebindRealName.
        Porte.actionTicket(actionType, callback)
    }

    /**
     * 设置调试开关
     */
    override fun setDebugEnable(enable: Boolean) {
        Porte.setDebugEnable(enable)
    }

    /**
     * 绑定邮箱入口
     */
    override fun bindEmail(activity: Activity, callback: IBindCallback) {
        Porte.bindEmail(activity, callback)
    }

    /**
     * 绑定手机入口
     */
    override fun bindMobile(activity: Activity, callback: IBindCallback) {
        // The interface name bindMobile maps to Porte.bindPhone.
        Porte.bindPhone(activity, callback)
    }

    /**
     * 绑定实名入口
     */
    override fun bindRealName(activity: Activity, callback: ICheckRealNameCallback) {
        Porte.bindRealName(activity, callback)
    }

    /**
     * 设置刷新token
     */
    override fun refreshCookieToken(callback: IRefreshTokenCallback?) {
        Porte.refreshCookieToken(callback)
    }

    override fun refreshCookieTokenCloud(resultCallback: (token: String) -> Unit) {
        // A cached token that is null or empty counts as absent, because null is turned into ""
        // before the check.
        var token = Porte.getCookieToken() ?: ""
        // For example, a cached "abc" gives resultCallback("abc") at once, then a refresh starts
        // with a null callback, so the refreshed value is not reported to this caller.
        if (token.isNotEmpty()) {
            resultCallback(token)
            Porte.refreshCookieToken(null)
        } else {
            // With no cached token the caller waits for the refresh: success passes the new token,
            // and failure passes an empty string, so "" is what resultCallback sees on failure.
            Porte.refreshCookieToken(object : IRefreshTokenCallback {
                override fun onSuccess(token: String) {
                    resultCallback(token)
                }

                override fun onFailed(code: Int, msg: String) {
                    resultCallback("")
                }
            })
        }
    }

    override fun refreshLToken(callback: IRefreshTokenCallback?) {
        // Forwards to a separate Porte refresh from refreshCookieToken, with the nullable callback
        // unchanged.
        Porte.refreshLToken(callback)
    }

    override fun registerABTestResponseListener(listener: IPassportABTestResponseListener) {
        // The listener is stored by PassportPlatformHandler, not by this object.
        PassportPlatformHandler.registerABTestResponseListener(listener)
    }

    override fun setAccountNumberLimit(value: Int) {
        // value is forwarded without any range check in this method.
        PorteAccountManager.setAccountNumberLimit(value)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        // Only requestCode and resultCode are forwarded; this signature has no result Intent to
        // pass on.
        Porte.onActivityResult(activity, requestCode, resultCode)
    }

    override fun onRequestPermissionsResult(activity: Activity,
                                            requestCode: Int,
                                            permissions: Array<String>?,
                                            grantResults: IntArray?) {
        // The nullable permissions and grantResults arrays are passed through as received.
        Porte.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    /**
     * 判断授权结果码是否表示已确认
     */
    override fun isAuthConfirmed(resultCode: String?): Boolean {
        // The nullable String result code is judged by Porte; this method adds no logic of its
        // own.
        return Porte.isAuthConfirmed(resultCode)
    }
}
