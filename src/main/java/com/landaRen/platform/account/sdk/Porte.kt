package com.landaren.platform.account.sdk

import android.app.Activity
import android.content.Context

import androidx.annotation.VisibleForTesting

import com.torvinor.support.base.utils.CryptoUtils
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.bean.BelnoLorInfo
import com.landaren.platform.account.sdk.callback.IActionTicketCallback
import com.landaren.platform.account.sdk.callback.IBindCallback
import com.landaren.platform.account.sdk.callback.IBindCoverPageCallback
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.callback.IGetActionCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.callback.ILoginFlowErrorListener
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.callback.IRealPersonCallback
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.db.AccountDao
import com.landaren.platform.account.sdk.entity.SwitchConfig
import com.landaren.platform.account.sdk.entity.TokenEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.login.auth.AuthCalled
import com.landaren.platform.account.sdk.login.auth.AuthCaller
import com.landaren.platform.account.sdk.login.bind.BindManager
import com.landaren.platform.account.sdk.login.qr.PorteQRLoginManager
import com.landaren.platform.account.sdk.login.qr.ScannedUrlInfo
import com.landaren.platform.account.sdk.login.realname.RealNameManager
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.login.realperson.RealPersonType
import com.landaren.platform.account.sdk.login.realperson.web.RealPersonWebHelper
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.report.db.ReportEventDao
import com.landaren.platform.account.sdk.risk.IRiskVerifyCallback
import com.landaren.platform.account.sdk.risk.RiskManager
import com.landaren.platform.account.sdk.risk.web.RiskWebHelper
import com.landaren.platform.account.sdk.ui.IPorteGeeVerifyEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.usercenter.IUserCenterCallback
import com.landaren.platform.account.sdk.usercenter.UserCenterWebHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.utilities.permissions.XPermissionUtils

import java.io.UnsupportedEncodingException
import java.util.HashMap

/**
 * 提供个各个模块的核心功能，是 SDK 与外部引用沟通的桥梁。
 */
object Porte {

    /**
     * 做sdk初始化动作
     */
    @Throws(UnsupportedEncodingException::class)
    fun setup(context: Context, config: PorteConfig) {
        // Every store below is given the application context, never the Activity, so these
        // process-wide singletons cannot keep a finished Activity alive. The steps run in this
        // order on each call, and reporting and the custom UI module are set up only after the
        // stores and risk setup are done. Because of @Throws, Java callers must handle
        // UnsupportedEncodingException, which Kotlin callers are not forced to catch.
        CryptoUtils.init(context.applicationContext)
        PorteInfo.setup(context.applicationContext, config)
        AccountDao.init(context.applicationContext)
        ReportEventDao.init(context.applicationContext)
        // This is the SDK's own utils.CryptoUtils, not the imported torvinor CryptoUtils from the
        // first step. It needs the full name because the import already takes the short one. Both
        // are initialised.
        com.landaren.platform.account.sdk.utils.CryptoUtils.initKeyset(context.applicationContext)
        RiskManager.setup(context.applicationContext, config.initDeviceFP)

        PorteReportUtils.init()
        PorteCustomUIHelper.initCustomModule()
    }

    /**
     * @param enable Boolean 是否开启调试日志
     */
    fun setDebugEnable(enable: Boolean) {
        // Passing false does nothing, so debug logging cannot be turned off through this method
        // once it is on.
        if(enable) {
            PorteLogUtils.setAllowD(true)
            PorteInfo.debugEnable = true
        }
    }

    /**
     * 设置环境，自动化测试使用
     * @param enable Boolean
     */
    fun setAutoTestEnable(enable: Boolean) {
        // The flag goes straight to RequestUtils, so it changes how requests are built from this
        // point on.
        RequestUtils.setAutoTest(enable)
    }

    /**
     * 拉取登录流程动态配置，通过successAction返回配置内容
     */
    fun fetchLoginConfig(successAction: (SwitchConfig?) -> Unit) {
        LoginManager.fetchLoginConfig(successAction)
    }

    /**
     * 根据ltoken获取账号信息
     * @param ltoken String
     * @param aid String
     * @param mid String
     * @param callback ICommonCallback?
     * @param isV1Version Boolean
     */
    @VisibleForTesting
    fun getUserAccountInfoByLToken(
        ltoken: String,
        aid: String,
        mid: String,
        callback: ICommonCallback?,
        isV1Version: Boolean = false
    ) {
        LoginManager.getUserAccountInfoByLToken(
            ltoken = ltoken,
            aid = aid,
            mid = mid,
            callback = callback,
            isV1Version = isV1Version
        )
    }

    /**
     * 根据cookieToken获取账号信息
     * @param cookieToken String
     * @param aid String
     * @param mid String
     * @param callback ICommonCallback?
     * @param isV1Version Boolean
     */
    @VisibleForTesting
    fun getUserAccountInfoByCookieToken(
        cookieToken: String,
        aid: String,
        mid: String,
        callback: ICommonCallback?,
        isV1Version: Boolean = false
    ) {
        LoginManager.getUserAccountInfoByCookieToken(
            cookieToken = cookieToken,
            aid = aid,
            mid = mid,
            callback = callback,
            isV1Version = isV1Version
        )
    }

    /**
     * 获取当前登录用户的CookieToken
     * @return String?
     */
    fun getCookieToken(): String? {
        // The no-argument call returns the current token. Passing true in getCookieTokenV1 selects
        // the V1 token instead.
        return PorteTokenManager.obtainCookieToken()
    }

    /**
     * 获取当前登录用户的V1版本的CookieToken
     * @return String?
     */
    fun getCookieTokenV1(): String? {
        return PorteTokenManager.obtainCookieToken(true)
    }

    /**
     * 获取当前登录用户的LToken
     * @return String?
     */
    fun getLToken(): String? {
        // The no-argument call returns the current LToken. getLTokenV1 passes true to get the V1
        // one.
        return PorteTokenManager.obtainLToken()
    }

    /**
     * 获取当前登录用户的V1版本的LToken
     * @return String?
     */
    fun getLTokenV1(): String? {
        return PorteTokenManager.obtainLToken(true)
    }

    /**
     * 清理当前登录用户的CookieToken
     */
    fun cleanCookieToken() {
        val account = PorteAccountManager.getLoggedAccount()
        // Nothing is cleared when no one is logged in or the account has a null or empty mid. The
        // mid is read again through let, so only a non-null value reaches the token manager.
        if (account != null && !account.mid.isNullOrEmpty()) {
            account.mid?.let { PorteTokenManager.cleanCookieToken(it) }
        }
    }

    /**
     * 清理当前登录用户的LToken
     */
    fun cleanLToken() {
        val account = PorteAccountManager.getLoggedAccount()
        // This follows the same rule as cleanCookieToken: with no logged account or an empty mid,
        // the call is a no-op.
        if (account != null && !account.mid.isNullOrEmpty()) {
            account.mid?.let { PorteTokenManager.cleanLToken(it) }
        }
    }

    /**
     * 手机号+验证码登录
     * @param activity Activity
     * @param areaCode String
     * @param phoneNumber String
     * @param phoneCaptcha String
     * @param callback ILoginCallback?
     */
    fun login(
        activity: Activity,
        areaCode: String,
        phoneNumber: String,
        phoneCaptcha: String,
        callback: ILoginCallback?
    ) {
        LoginManager.login(
            activity = activity,
            areaCode = areaCode,
            phoneNumber = phoneNumber,
            phoneCaptcha = phoneCaptcha,
            callback = callback
        )
    }

    /**
     * 发送手机登录验证码
     * @param activity Activity
     * @param areaCode String
     * @param phoneNumber String
     * @param callback ISendCaptchaCallback?
     */
    fun loginSendPhoneCaptcha(
        activity: Activity,
        areaCode: String,
        phoneNumber: String,
        callback: ISendCaptchaCallback?
    ) {
        LoginManager.loginSendPhoneCaptcha(activity, areaCode, phoneNumber, callback)
    }

    /**
     * 一键登录
     * @param activity Activity
     */
    fun oneKeyLogin(activity: Activity, callback: ILoginCallback?) {
        LoginManager.oneKeyLogin(activity = activity, callback = callback)
    }

    /**
     * 获取一键登录需要的手机号码
     * @param callback IOneKeyLoginGetPhoneCallback?
     * @param timeout Int 超时时间
     */
    fun oneKeyLoginGetPhone(
        callback: IOneKeyLoginGetPhoneCallback?,
        timeout: Int = 4
    ) {
        // The timeout defaults to 4 and is passed to the login manager unchanged.
        LoginManager.oneKeyLoginGetPhone(callback, timeout)
    }

    /**
     * 账号密码登录
     * @param activity Activity
     * @param username String
     * @param password String
     * @param callback ILoginCallback?
     */
    fun login(activity: Activity, username: String, password: String, callback: ILoginCallback?) {
        LoginManager.login(activity = activity, username = username, password = password, callback = callback)
    }

    /**
     * 使用指定账号登录
     * @param activity Activity
     * @param aid String
     * @param callback ILoginCallback?
     */
    fun login(activity: Activity, aid: String, callback: ILoginCallback?) {
        LoginManager.login(activity, aid, callback)
    }

    /**
     * qrLogin
     * 查询二维码状态
     * @param url String 二维码上携带的URL链接
     * @param callback IFetchQRStatusCallback? 查询回调
     */
    fun fetchQRStatus(url: String, callback: IFetchQRStatusCallback?) {
        PorteQRLoginManager.fetchQRStatus(url = url, callback = callback)
    }

    /**
     * qrLogin
     * 判断二维码上的URL是否为支持的新版本二维码
     * @param url String
     * @return Boolean
     */
    fun isNewQRCode(url: String): Boolean {
        // This answers whether the URL is supported by PorteQRLoginManager.isSupportQRCode. The
        // result decides whether fetchQRStatus and confirmQRLogin apply to the URL.
        return PorteQRLoginManager.isSupportQRCode(url = url)
    }

    /**
     * 获取已扫描二维码的信息
     */
    fun getScannedUrlInfo(): ScannedUrlInfo? {
        return PorteQRLoginManager.scannedUrlInfo
    }

    /**
     * qrLogin
     * 确认扫码登录
     * @param url String 二维码上携带的URL链接
     * @param callback IQRLoginCallback? 扫码登录回调
     */
    fun confirmQRLogin(activity: Activity, url: String, extParam: String?, callback: IQRLoginCallback?) {
        PorteQRLoginManager.confirmQRLogin(activity = activity, url = url, extParam = extParam, callback = callback)
    }

    /**
     * qrLogin
     * 取消扫码登录
     * @param url String 二维码上携带的URL链接
     */
    fun cancelQRLogin(url: String) {
        PorteQRLoginManager.cancelQRLogin(url = url)
    }

    /**
     * 打开实人认证页面
     * @param activity Activity
     * @param actionType String
     * @param sceneType String
     * @param callback IPorteRealPersonCallback? 实人认证回调
     */
    fun realPerson(
        activity: Activity,
        actionType: String,
        sceneType: String,
        callback: IPorteRealPersonCallback?
    ) {
        RealPersonWebHelper.openWeb(
            activity = activity,
            actionType = actionType,
            sceneType = sceneType,
            callback = callback
        )
    }

    /**
     * 打开实人认证页面
     * @param activity Activity
     * @param type RealPersonType 认证类型
     * @param callback IPorteRealPersonCallback? 实人认证回调
     */
    @Deprecated("新接入请勿使用本方法")
    fun realPerson(activity: Activity, type: RealPersonType, callback: IPorteRealPersonCallback?) {
        // The enum's value is used as the action type, and no scene type is sent.
        RealPersonWebHelper.openWeb(activity = activity, actionType = type.value, sceneType = null, callback = callback)
    }

    /**
     * 获取ActionTicket，通过接口回调返回结果
     * @param actionType String 操作类型
     * @param sceneType String? 场景类型
     * @param callback IGetActionCallback? 获取ActionTicket的回调
     */
    fun actionTicket(actionType: String, sceneType: String?, callback: IGetActionCallback?) {
        // The request is made even when callback is null. In that case the ticket result and any
        // error code are dropped.
        LoginManager.actionTicket(actionType, sceneType, {
            callback?.onSuccess(it)
        }) { errCode, errMsg ->
            callback?.onFailed(errCode, errMsg)
        }
    }

    /**
     * 获取ActionTicket，通过接口回调返回结果
     * @param actionType String 操作类型
     * @param callback IActionTicketCallback? 获取ActionTicket的回调
     */
    @Deprecated("新接入请勿使用本方法")
    fun actionTicket(actionType: String, callback: IActionTicketCallback?) {
        // This older overload passes no scene type and hands back only the action_ticket field as
        // a string. If that field is missing, optString gives an empty string rather than null, so
        // onSuccess can receive "".
        LoginManager.actionTicket(actionType, null, {
            val actionTicket = it.optString("action_ticket")
            callback?.onSuccess(actionTicket)
        }) { errCode, errMsg ->
            callback?.onFailed(errCode, errMsg)
        }
    }

    /**
     * 登出账号，清理登录状态。
     *
     * @param callback 登出操作的回调
     * @param isServer Boolean 默认为true,即等同于使用type = SERVER的logout接口，请求服务端退出登录；
     * 为false时使用type = GAME_LOGOUT
     */
    fun logout(callback: ILogoutCallback?, isServer: Boolean = true) {
        // A server logout sends the current account, which is null when no one is logged in.
        // GAME_LOGOUT always sends null for the account.
        if(isServer) {
            // loginCurrentAccount is read at the moment of the call, so this server logout targets
            // whoever is logged in right then.
            logout(LogoutType.SERVER, loginCurrentAccount(), callback)
        } else {
            logout(LogoutType.GAME_LOGOUT, null, callback)
        }
    }

    /**
     * 按指定类型退出登录
     * @param type LogoutType
     * @param account Account?
     * @param callback ILogoutCallback?
     */
    fun logout(type: LogoutType, account: Account?, callback: ILogoutCallback?) {
        LoginManager.logout(type, account, callback)
    }

    /**
     * 游戏主动退出登录调用的接口
     */
    fun gameLogout() {
        // The logout is only local: the in-memory account is cleared between the start and finish
        // reports. Finish is always reported as succeeded, and no server request is made.
        PorteReportUtils.run {
            reportLogoutStart()
            //此处只做内存清理，不做服务端请求
            PorteAccountManager.clearCurrentAccount()
            reportLogoutFinishSucceed()
        }
    }

    /**
     * 使用authInfo创建auth ticket，结果通过回调返回
     * @param authInfo 授权参数
     * @param callback IActionTicketCallback?
     */
    fun createAuthTicket(
        authInfo: BelnoLorInfo,
        callback: IActionTicketCallback?
    ) {
        AuthCalled.createAuthTicket(authInfo, callback)
    }

    /**
     * 获取授权对应的Login Config
     */
    fun getAuthLoginConfig(authKey: String, resultAction: (Int, String?, String?, String?, String?) -> Unit) {
        AuthCalled.getAuthLoginConfig(authKey, resultAction)
    }

    /**
     * OnActivityResult调用
     * 应该在Activity或Fragment的OnActivityResult阶段进行调用
     *
     * @param activity 调用来源的Activity
     * @param requestCode 请求code
     * @param resultCode 结果
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        // There is no Intent data argument, so null is always forwarded as the result data.
        XPermissionUtils.onActivityResult(activity, requestCode, resultCode, null)
    }

    /**
     * onRequestPermissionsResult
     * 应该在Activity或Fragment的onRequestPermissionsResult阶段进行调用
     * @param activity 调用来源的Activity
     * @param requestCode Int
     * @param permissions Array<out String>?
     * @param grantResults IntArray?
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        XPermissionUtils.onRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * 检查实名认证状态
     * @param activity Activity
     * @param realNameCallback ICheckRealNameCallback?
     */
    fun checkRealName(activity: Activity, realNameCallback: ICheckRealNameCallback?) {
        LoginManager.checkRealName(activity = activity, realNameCallback = realNameCallback)
    }

    /**
     * 实名认证
     * 通过姓名和身份证，完成用户实名认证
     * @param name String 用户真实姓名
     * @param identity String 用户身份证号
     * @param callback ICommonCallback?
     * @param extraParam String? 附加参数
     */
    fun realName(
        name: String,
        identity: String,
        callback: ICommonCallback?,
        extraParam: String? = null
    ) {
        RealNameManager.realName(
            name = name,
            identity = identity,
            callback = callback,
            actionTicket = extraParam
        )
    }

    /**
     * 更换新的实名认证
     * @param activity Activity
     * @param callback ICommonCallback?
     * @param extraParam String? 附加参数
     */
    fun rebindRealName(
        activity: Activity,
        callback: ICommonCallback?,
        extraParam: String? = null,
    ) {
        RealNameManager.rebindRealName(
            activity = activity,
            callback = callback,
            actionTicket = extraParam
        )
    }

    /**
     * 实名认证
     * @param activity Activity 页面的父页面
     * @param callback ICheckRealNameCallback?
     */
    fun bindRealName(activity: Activity, callback: ICheckRealNameCallback?) {
        RealNameManager.bindRealName(activity, callback)
    }

    /**
     *绑定/更换手机号
     * @param activity Activity
     * @param callback IBindCallback 绑定手机/邮箱回调
     * @param actionType String 绑定类型
     * @param extraParam String? 附加参数
     * @param status String?
     */
    fun bindPhone(
        activity: Activity,
        callback: IBindCallback,
        actionType: String = "bind_mobile",
        extraParam: String? = null,
        status: String? = null
    ) {
        BindManager.getActionTicketBeforeBind(
            activity = activity,
            callback = callback,
            actionType = actionType,
            actionTicket = extraParam,
            status = status
        )
    }

    /**
     *绑定/更换邮箱
     * @param activity Activity
     * @param callback IBindCallback 绑定手机/邮箱回调
     * @param actionType String 绑定类型
     * @param extraParam String? 附加参数
     * @param status String?
     */
    fun bindEmail(
        activity: Activity,
        callback: IBindCallback,
        actionType: String = "bind_email",
        extraParam: String? = null,
        status: String? = null
    ) {
        BindManager.getActionTicketBeforeBind(
            activity = activity,
            callback = callback,
            actionType = actionType,
            actionTicket = extraParam,
            status = status
        )
    }

    /**
     * 打开绑定手机号引导页
     * @param activity Activity
     * @param callback IBindCoverPageCallback
     */
    fun bindPhoneCoverPage(activity: Activity, callback: IBindCoverPageCallback) {
        BindManager.bindPhoneCoverPage(activity, callback)
    }

    /**
     * 清理当前登录用户的登录凭据
     */
    @Deprecated(
        "2.35后废弃",
        ReplaceWith(
            "Porte.logout(LogoutType.TOKEN, null)",
            "com.landaren.platform.account.sdk.Porte",
            "com.landaren.platform.account.sdk.constant.LogoutType"
        )
    )
    fun clearLoggedAccount() {
        // This uses a TOKEN logout for the current account with a null callback, so the caller
        // gets no result or error.
        LoginManager.logout(LogoutType.TOKEN, loginCurrentAccount(), null)
    }

    /**
     * 清理V1版本的CookieToken
     */
    fun clearCookieTokensV1() {
        // Only the V1 CookieTokens are cleared. The current CookieToken is removed by
        // cleanCookieToken.
        PorteTokenManager.cleanCookieTokenV1()
    }

    /**
     * 清理V1版本的LToken
     */
    fun clearLTokensV1() {
        // Only the V1 LTokens are cleared. The current LToken is removed by cleanLToken.
        PorteTokenManager.cleanLTokenV1()
    }

    /**
     * 刷新CookieToken
     * @param callback 刷新结果回调
     * @param showLoading Boolean 整个刷新流程是否显示loading，默认否
     */
    fun refreshCookieToken(callback: IRefreshTokenCallback?, showLoading: Boolean = false) {
        // showLoading defaults to false, so the refresh runs with no loading UI unless asked.
        LoginManager.getCookieTokenBySToken(callback, showLoading)
    }

    /**
     * 刷新V1版本CookieToken
     * @param callback 刷新结果回调
     * @param showLoading Boolean 整个刷新流程是否显示loading，默认否
     */
    fun refreshCookieTokenV1(callback: IRefreshTokenCallback?, showLoading: Boolean = false) {
        // This is the V1 form of refreshCookieToken, with the same default of no loading UI.
        LoginManager.getCookieTokenBySTokenV1(callback, showLoading)
    }

    /**
     * 刷新LToken
     * @param callback 刷新结果回调
     */
    fun refreshLToken(callback: IRefreshTokenCallback?) {
        // The LToken refresh has no showLoading option, unlike the CookieToken refresh.
        LoginManager.getLTokenBySToken(callback)
    }

    /**
     * 刷新V1版本LToken
     * @param callback 刷新结果回调
     */
    fun refreshLTokenV1(callback: IRefreshTokenCallback?) {
        LoginManager.getLTokenBySTokenV1(callback)
    }

    /**
     * 获取跨域登录token，用于跨域登录
     * @param baseUrl 需要跨域的web url
     * @param callback 结果回调
     */
    fun createCrossToken(baseUrl: String, callback: ICrossLoginCallback) {
        LoginManager.createCrossToken(baseUrl, callback)
    }

    /**
     * 通过GameToken获取跨域登录token，用于跨域登录
     * @param baseUrl 需要跨域的web url
     * @param callback 结果回调
     */
    fun createCrossTokenByGameToken(baseUrl: String, callback: ICrossLoginCallback) {
        LoginManager.createCrossTokenByGameToken(baseUrl, callback)
    }

    /**
     * 使用来源token换取目标种类的token
     * @param dstTokenType 需要转换的token种类
     * @param mid 用户id
     * @param srcTokenStr 转换的来源token
     * @param srcTokenType 来源token种类
     * @param callback 请求结果回调
     */
    fun exchangeToken(
        dstTokenType: Int,
        mid: String,
        srcTokenStr: String,
        srcTokenType: Int,
        callback: IExchangeTokenCallback?
    ) {
        // The source token string and its type are wrapped into one TokenEntity. Both token types
        // are plain Ints, so swapping dstTokenType and srcTokenType still compiles.
        LoginManager.exchangeToken(dstTokenType, mid, TokenEntity(srcTokenStr, srcTokenType), callback)
    }

    /**
     * 强制刷新账号信息
     * @param callback ILoginCallback?
     */
    fun refreshAccount(callback: ILoginCallback?) {
        LoginManager.refreshAccount(callback)
    }

    /**
     * 返回当前登录用户，如果没有登录返回null
     * @return Account?
     */
    fun loginCurrentAccount(): Account? {
        // This returns null when no one is logged in. Several methods here read it at call time
        // instead of caching it.
        return PorteAccountManager.getLoggedAccount()
    }

    /**
     * 切换到指定账号登录
     * @param aid 账号id
     * @param callback 登录回调
     */
    fun loginSwitch(activity: Activity, aid: String, callback: ILoginCallback?) {
        // The aid is passed through to loginSwitch as its type argument.
        LoginManager.loginSwitch(
            activity = activity,
            aid = aid,
            callback = callback
        )
    }

    /***
     * 通过stuid与stoken来登录
     */
    @Deprecated("米游社线上已不再使用")
    fun loginBySToken(
        stuid: String, stoken: String,
        loginType: Int?, accountType: Int?, callback: ILoginCallback?
    ) {
        LoginManager.loginBySToken(stuid, stoken, loginType, accountType, callback)
    }

    /**
     * 通过AuthTicket进行登录
     * @param activity Activity
     * @param ticket String?
     * @param nickName String?
     * @param callback ILoginCallback?
     */
    fun loginByAuthTicket(
        activity: Activity,
        ticket: String?,
        nickName: String?,
        callback: ILoginCallback?
    ) {
        AuthCaller.loginByAuthTicket(activity, ticket, nickName, callback)
    }

    /**
     * 通过GameToken登录
     * @param activity Activity
     * @param accountId Int
     * @param gameToken String
     * @param loginType Int?
     * @param accountType Int?
     * @param nickName String?
     * @param showLoading Boolean
     * @param callback ILoginCallback?
     */
    fun loginByGameToken(
        activity: Activity,
        accountId: Int,
        gameToken: String,
        loginType: Int?,
        accountType: Int?,
        nickName: String?,
        showLoading: Boolean,
        callback: ILoginCallback?
    ) {
        LoginManager.loginByGameToken(
            activity, accountId, gameToken, loginType,
            accountType, nickName, showLoading, callback
        )
    }

    /**
     * 打开账号申诉web页面
     */
    fun openAccountAppealWeb(activity: Activity) {
        PorteWebViewHelper.openAccountAppealWeb(activity)
    }

    /**
     * 打开账号账户忘记密码web页面
     * @param activity Activity
     * @param callback ILoginFindPasswordCallback
     */
    fun loginFindPassword(activity: Activity, callback: ILoginFindPasswordCallback?) {
        PorteWebViewHelper.openFindPasswordWeb(activity, callback)
    }

    /**
     * 打开用户中心
     * @param activity Activity
     */
    fun openUserCenter(activity: Activity, callback: IUserCenterCallback?, comboAppId: String?, isHideAddress: Boolean = false) {
        UserCenterWebHelper.openWeb(activity, callback, comboAppId, isHideAddress)
    }

    /**
     * 打开身份验证流程web页
     * @param activity Activity
     * @param actionTicket String
     * @param actionType String
     * @param callback IRiskVerifyCallback
     */
    fun openIdentityVerifyWeb(
        activity: Activity,
        actionTicket: String,
        actionType: String,
        callback: IRiskVerifyCallback
    ) {
        RiskWebHelper.openAuthWeb(activity, actionTicket, actionType, callback)
    }

    /**
     * 登录检测
     */
    @Deprecated(
        "请不要再使用本方法",
        ReplaceWith("Porte.loginCheck(activity, true, callback)", "com.landaren.platform.account.sdk.Porte")
    )
    fun loginCheck(callback: ILoginCallback?) {
        // No Activity is passed and showLoading is not set, so the callee's default for
        // showLoading applies.
        LoginManager.loginCheck(
            activity = null,
            callback = callback,
        )
    }

    /**
     * 登录检测：对当前持久化的登录状态进行检测
     */
    fun loginCheck(activity: Activity, showLoading: Boolean, callback: ILoginCallback?) {
        LoginManager.loginCheck(
            activity = activity,
            callback = callback,
            showLoading = showLoading,
        )
    }

    /**
     * 设置当前Account的Nickname，会尝试保存
     * @param nickname String 新的昵称
     * @return Unit
     */
    fun setCurrentUserNickname(nickname: String) {
        // An empty nickname is ignored, and nothing happens when no one is logged in. The account
        // returned by loginCurrentAccount is changed in place and then saved.
        if (nickname.isEmpty()) {
            return
        }
        loginCurrentAccount()?.apply {
            this.nickName = nickname
            PorteAccountManager.saveAccount(this)
        }
    }

    /**
     * 设置当前Account的Avatar，会尝试保存
     * @param url String 新的图片URL
     * @return Unit
     */
    fun setCurrentUserAvatar(url: String) {
        // An empty url is ignored, and nothing happens when no one is logged in. The url is stored
        // in userProfile on the current account, which is then saved.
        if (url.isEmpty()) {
            return
        }
        loginCurrentAccount()?.apply {
            this.userProfile = url
            PorteAccountManager.saveAccount(this)
        }
    }

    /**
     * 设置生命周期ID
     */
    fun setLifeCycleId(id: String) {
        // The id is stored in PorteInfo as given, with no check for an empty value.
        PorteInfo.lifecycleId = id
    }

    /**
     * isAuthConfirmed
     * 返回当前是否已授权成功
     */
    fun isAuthConfirmed(resultCode: String?): Boolean {
        // A null resultCode is passed on as it is, and the decision is left to AuthCaller.
        return AuthCaller.isAuthConfirmed(resultCode)
    }

    /**
     * openMysAuth
     * 拉起米游社授权，返回结果码
     *
     * 请使用[isAuthConfirmed]进行快速判断
     * @param context Context
     * @param authKey String
     * @param packageName String
     * @param appSign String
     * @param bbsPackageName String
     * @param bbsSupportMinVersion String
     * @return Int 结果码
     */
    @Suppress("KDocMissingDocumentation")
    fun openMYSAuth(
        context: Context,
        authKey: String,
        packageName: String,
        appSign: String,
        bbsPackageName: String,
        bbsSupportMinVersion: String
    ): Int {
        // This returns AuthCaller's result code directly. isAuthConfirmed interprets that code.
        return AuthCaller.openMYSAuth(
            context,
            authKey,
            packageName,
            appSign,
            bbsPackageName,
            bbsSupportMinVersion
        )
    }

    /**
     * 注册tracking埋点上报事件
     * @param trackInvoke Function3<Int, Int, HashMap<String, Any>?, Unit>
     */
    fun registTracking(trackInvoke: (kind: Int, status: Int, param: HashMap<String, Any>?) -> Unit) {
        // The registered function receives the event kind, the status and an optional parameter
        // map for each tracking report.
        PorteReportUtils.registTracking(trackInvoke)
    }

    /**
     * 注册行为验证交互事件回调
     * @param listener IPorteGeeVerifyEventListener
     */
    fun registerGeeVerifyEventListener(listener: IPorteGeeVerifyEventListener) {
        JiyanUtils.registerGeeVerifyEventListener(listener)
    }

    /**
     * 注册登录流程出现错误的监听
     * @param listener ILoginFlowErrorListener
     */
    fun registerLoginFlowErrorListener(listener: ILoginFlowErrorListener) {
        LoginManager.registerLoginFlowErrorListener(listener)
    }

    /**
     * 已废弃的反馈方法
     * @param kibanaInvoke Function1<String,Unit>
     */
    @Deprecated("登录SDK已自行实现h5log上报，可以不再调用本方法")
    fun registKibanaReport(kibanaInvoke: (logStr: String) -> Unit) {
        // The callback is still forwarded and registered, even though the method is deprecated.
        PorteH5logUtils.registKibanaReport(kibanaInvoke)
    }

    /**
     * 已废弃的方法，调用后不做任何处理
     * @param rpInvoke Function3<Context,String,IRealPersonCallback,Unit>
     */
    @Deprecated("登录SDK已自行集成阿里实人认证SDK，可以不再调用本方法")
    fun registerRPVerifyInvocation(rpInvoke: (context: Context, ticket: String,callback: IRealPersonCallback) -> Unit) {
    }
}
