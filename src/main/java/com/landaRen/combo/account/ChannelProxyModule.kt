/*
 * Wraps a channel platform implementation, loaded by class name through reflection, behind the
 * account and channel module interfaces. Callers use it for login, logout, payment, exit, user
 * centre, forum and lifecycle calls without touching the platform object directly. Each member
 * function and property getter first checks the m__m RuntimeDirector of its own class. When a
 * director is set and isRedirect reports true for that member's index, invocationDispatch runs
 * instead and the body is skipped. Otherwise most calls forward to channelImpl, often with
 * SDKData.instance.gameData, and callback-taking calls first store the callback in both
 * ChannelCallBackDispatch and CallbackManager.instance so platform results can reach the caller.
 */
package com.landaren.combo.account

import android.app.Application
import android.text.TextUtils
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.module.platform.CallbackManager
import com.torvinor.module.platform.PlatformSimpleCallback
import com.torvinor.module.platform.PlatformTemp
import com.torvinor.module.platform.constants.PlatformConst
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * <pre>
 *     description     :  渠道SDK接口调用代理
 * </pre>
 */
@Deprecated(message = "逻辑迁移到CNChannelPlatform")
@Suppress("ktlint")
class ChannelProxyModule
/**
 * The listed reflective exceptions come from the init block: a missing class, an inaccessible or
 * absent public getInstance, or an exception thrown inside getInstance. A returned object that is
 * not a PlatformTemp fails the cast instead.
 */
@Throws(
    ClassNotFoundException::class,
    IllegalAccessException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
)
constructor(className: String) : BaseChannelAccountModule() {

    /**
     * 渠道实现
     */
    @JvmField
    var channelImpl: PlatformTemp

    // Prefers the platform's own account name, falls back to the logged-in user's openId, and then
    // to an empty string, so it never yields null. For example, an account name of null or "" with
    // openId "u1" gives "u1", while an account name of "abc" gives "abc".
    private val channelName: String
        get() {
            // This redirect check is repeated in every member. Index 50 identifies this getter,
            // and a director that claims it receives no arguments. Its result is cast to String,
            // so it must return a String or the cast throws.
            val director = m__m
            if (director != null && director.isRedirect(50)) {
                return director.invocationDispatch(
                    50,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
            val accountName = channelImpl.getAccountName()
            return if (TextUtils.isEmpty(accountName)) {
                SDKData.instance.userData?.openId ?: ""
            } else {
                accountName ?: ""
            }
        }

    // getInstance is looked up with no parameters and invoked as a static method, so reflection
    // ignores the cls receiver passed to invoke. channelImpl has no initialiser and is assigned
    // only here, so every other member depends on this block succeeding.
    init {
        val cls = Class.forName(className)
        val method = cls.getMethod("getInstance")
        channelImpl = method.invoke(cls) as PlatformTemp
    }

    /**
     * 昵称超过6位时截断，其余账号保留首尾字符，中间以星号替代
     */
    private fun parseAsteriskName(accountName: String, isNickName: Boolean): String {
        // Masks a name for display. Empty input gives an empty string. Nicknames are truncated,
        // and other names keep only their first and last characters.
        val director = m__m
        if (director != null && director.isRedirect(51)) {
            return director.invocationDispatch(51, this, arrayOf<Any>(accountName, isNickName)) as String
        }
        if (TextUtils.isEmpty(accountName)) {
            return ""
        }
        // Nicknames are cut to their first six characters plus "...". For example, "abcdefgh"
        // becomes "abcdef...", while "abcdef" is returned unchanged.
        if (isNickName) {
            return if (accountName.length > 6) accountName.substring(0, 6) + "..." else accountName
        }
        // Names of two characters or fewer are returned unmasked because there is no middle to
        // hide.
        if (accountName.length <= 2) {
            return accountName
        }
        val first = accountName.substring(0, 1)
        val last = accountName.substring(accountName.length - 1)
        val middle = accountName.substring(1, accountName.length - 1)
        val builder = StringBuilder()
        // Up to four middle characters become one star each, and longer middles are capped at four
        // stars. For example, "abcd" gives "a**d", and "abcdefghij" gives "a****j", so long names
        // do not reveal their length.
        if (middle.length <= 4) {
            for (i in 0 until middle.length) {
                builder.append("*")
            }
        } else {
            builder.append("****")
        }
        return first + builder + last
    }

    /**
     * 绑定邮箱
     */
    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        // Apart from the redirect, bindEmail, bindMobile and bindRealName have no body, so without
        // a director they neither act nor invoke the callback.
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, arrayOf(callback))
            return
        }
    }

    /**
     * 绑定手机
     */
    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, this, arrayOf(callback))
            return
        }
    }

    /**
     * 绑定实名
     */
    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, arrayOf(callback))
            return
        }
    }

    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback) {
        val director = m__m
        if (director != null && director.isRedirect(49)) {
            director.invocationDispatch(49, this, arrayOf(callback))
            return
        }
        // Platform anti-addiction data arrives through AntiAddictionCallback. It converts the map
        // into a JSONObject, or reports a fixed error code on failure.
        channelImpl.getAiData(AntiAddictionCallback(callback))
    }

    override fun closeUserCenter() {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, EmptyArgs.EMPTY)
        }
    }

    override fun zennoRioLogin(callback: IAccountModule.ILoginCallback) {
        val director = m__m
        if (director != null && director.isRedirect(24)) {
            director.invocationDispatch(24, this, arrayOf<Any>(callback))
            return
        }
        TODO("Not yet implemented")
    }

    /**
     * 角色创建
     */
    override fun createRole() {
        val director = m__m
        if (director != null && director.isRedirect(32)) {
            director.invocationDispatch(32, this, EmptyArgs.EMPTY)
            return
        }
        // The platform reads role data from the shared SDKData.instance.gameData, so that data
        // must already hold the new role when this is called.
        channelImpl.onCreateRole(SDKData.instance.gameData)
    }

    /**
     * 游戏退出
     */
    override fun exitGame(callback: IAccountModule.IExitCallback) {
        val director = m__m
        if (director != null && director.isRedirect(35)) {
            director.invocationDispatch(35, this, arrayOf(callback))
            return
        }
        // Both dispatch points receive the same exit callback before exit() runs, so a result
        // delivered through either path finds it, even if the platform answers synchronously.
        ChannelCallBackDispatch.exitCallback = callback
        CallbackManager.instance.exitCallback = callback
        channelImpl.exit()
    }

    /**
     * 退出流程是否有渠道接管
     */
    override fun exitType(): IChannelModule.ExitType {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, EmptyArgs.EMPTY) as IChannelModule.ExitType
        }
        val exitType = channelImpl.exitType
        // Maps the platform exit constants one to one. Any unrecognised value falls back to
        // EXIT_TYPE_OPEN_DIALOG.
        return when (exitType) {
            PlatformConst.ExitInfo.EXIT_TYPE_NOT_DIALOG -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
            PlatformConst.ExitInfo.EXIT_TYPE_OPEN_DIALOG -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            PlatformConst.ExitInfo.EXIT_TYPE_NO_IMPLEMENT -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
            else -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
        }
    }

    /**
     * 渠道关于订单额外业务参数
     */
    override fun extensionCreateOrderParams(): Map<String, Any>? {
        val director = m__m
        if (director != null && director.isRedirect(18)) {
            return director.invocationDispatch(18, this, EmptyArgs.EMPTY) as Map<String, Any>?
        }
        // Returns the platform's extra order parameters as they are, including null.
        return channelImpl.getCreateOrderSpecialInfo()
    }

    /**
     * 获取对外渠道登录的唯一账号ID
     */
    override fun getAccountId(): String {
        val director = m__m
        if (director != null && director.isRedirect(39)) {
            return director.invocationDispatch(39, this, EmptyArgs.EMPTY) as String
        }
        // Without a director handling index 39, the account id is always an empty string.
        return ""
    }

    /**
     * 获取渠道登录的唯一账号
     */
    override fun getAccountName(): String {
        val director = m__m
        if (director != null && director.isRedirect(19)) {
            return director.invocationDispatch(19, this, EmptyArgs.EMPTY) as String
        }
        // Unlike channelName, this does not fall back to openId; a null platform name simply
        // becomes "".
        val accountName = channelImpl.getAccountName()
        return accountName ?: ""
    }

    /**
     * 获取账号类型
     */
    override fun getAccountType(): String {
        val director = m__m
        if (director != null && director.isRedirect(40)) {
            return director.invocationDispatch(40, this, EmptyArgs.EMPTY) as String
        }
        // Returns an empty string unless a director handles index 40. The same holds for
        // getBindState, getPassportAppId and the role and server getters below.
        return ""
    }

    /**
     * 获取渠道登录的脱敏账号数据
     */
    override fun getAsteriskAccountName(): String {
        val director = m__m
        // isNickName is true exactly when the platform has its own account name. That is also the
        // value channelName returns in that case, so it is truncated as a nickname. When the
        // platform name is empty, channelName supplies the openId and it is star-masked instead.
        // For example, no platform name with openId "abcdefg" gives "a****g".
        return if (director != null && director.isRedirect(20)) {
            director.invocationDispatch(
                20,
                this,
                EmptyArgs.EMPTY
            ) as String
        } else parseAsteriskName(channelName, !TextUtils.isEmpty(channelImpl.getAccountName()))
    }

    /**
     * 获取SDK账号绑定状态
     *
     * @return 绑定状态
     */
    override fun getBindState(): String {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            return director.invocationDispatch(13, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    /**
     * 获取渠道APP ID
     */
    override fun getPassportAppId(): String {
        val director = m__m
        if (director != null && director.isRedirect(41)) {
            return director.invocationDispatch(41, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    /**
     * 游戏角色ID
     */
    override fun getRoleId(): String {
        val director = m__m
        if (director != null && director.isRedirect(37)) {
            return director.invocationDispatch(37, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    /**
     * 游戏角色等级
     */
    override fun getRoleLevel(): String {
        val director = m__m
        if (director != null && director.isRedirect(38)) {
            return director.invocationDispatch(38, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    /**
     * 游戏服务器ID
     */
    override fun getServerId(): String {
        val director = m__m
        if (director != null && director.isRedirect(36)) {
            return director.invocationDispatch(36, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    /**
     * 添加AccountType.GUEST的账号手机号
     */
    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        val director = m__m
        if (director != null && director.isRedirect(31)) {
            director.invocationDispatch(31, this, arrayOf(callback))
            return
        }
    }

    /**
     * 是否有客户中心
     */
    override fun hasCustomerService(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, EmptyArgs.EMPTY) as Boolean
        }
        // hasCustomerService, hasForum and hasUserCenter report whatever the platform
        // implementation answers.
        return channelImpl.hasCustomerService()
    }

    /**
     * 是否有论坛
     */
    override fun hasForum(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
        }
        return channelImpl.hasForum()
    }

    /**
     * 是否有扫码登录
     */
    override fun hasScanLogin(): Boolean {
        val director = m__m
        // True only when QR scanning is enabled in initData and the user is not a guest on channel
        // 1. Channel 1 with a guest value of true gives false. A null userData, or a guest value
        // that is not exactly true, counts as non-guest. Any other channel id ignores the guest
        // flag entirely.
        return if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(
                9,
                this,
                EmptyArgs.EMPTY
            ) as Boolean
        } else SDKData.instance.initData.qrEnabled && (SDKInfo.channelId != 1 || SDKData.instance.userData?.getDataByKey(
                "guest"
            ) != true)
    }

    /**
     * 是否有用户中心
     */
    override fun hasUserCenter(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
        }
        return channelImpl.hasUserCenter()
    }

    override fun init(context: Application) {
        val director = m__m
        if (director != null && director.isRedirect(42)) {
            director.invocationDispatch(42, this, arrayOf(context))
            return
        }
        // The activity observer forwards activity lifecycle statuses from LifecycleManager into
        // the matching channelImpl callbacks.
        LifecycleManager.registerActivityObserver { o, arg ->
            val lambdaDirector = m__m
            // Index 52 is dispatched with a null receiver. The module, the observable and the
            // status are packed into the argument array so the director can still reach this
            // instance.
            if (lambdaDirector != null && lambdaDirector.isRedirect(52)) {
                lambdaDirector.invocationDispatch(
                    52,
                    null,
                    arrayOf<Any?>(
                        this@ChannelProxyModule,
                        o,
                        arg
                    )
                )
                return@registerActivityObserver
            }
            // Only these five statuses reach the platform; any other arg value is ignored.
            if (arg == ActivityStatus.ON_RESUME) {
                channelImpl.onResume()
            } else if (arg == ActivityStatus.ON_PAUSE) {
                channelImpl.onPause()
            } else if (arg == ActivityStatus.ON_STOP) {
                channelImpl.onStop()
            } else if (arg == ActivityStatus.ON_DESTROY) {
                channelImpl.onDestroy()
            } else if (arg == ActivityStatus.ON_ACTIVITY_RESULT) {
                // For ON_ACTIVITY_RESULT, the request code, result code and intent data travel on
                // the status object itself. A null payload skips onActivityResult.
                val data = (arg as ActivityStatus).activityResultData
                if (data != null) {
                    channelImpl.onActivityResult(data.requestCode, data.resultCode, data.data)
                }
            }
        }
        // AppLifecycleCallback holds this module, so application foreground and background
        // switches reach channelImpl.
        LifecycleObservable.registerApplicationObserver(AppLifecycleCallback(this))
        // The platform receives the Application through appOnCreate before its init is called.
        channelImpl.appOnCreate(context)
        channelImpl.init()
    }

    override fun invalidLoginState() {
        val director = m__m
        if (director != null && director.isRedirect(22)) {
            director.invocationDispatch(22, this, EmptyArgs.EMPTY)
            return
        }
    }

    /**
     * 是否已经绑定了手机
     */
    override fun isAccountBindMobile(): Boolean {
        val director = m__m
        // Reports false unless a director on index 11 answers.
        return if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(
                11,
                this,
                EmptyArgs.EMPTY
            ) as Boolean
        } else false
    }

    /**
     * 是否已经实名认证了
     */
    override fun isAccountRealName(): Boolean {
        val director = m__m
        // Reports true unless a director on index 12 answers.
        return if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(
                12,
                this,
                EmptyArgs.EMPTY
            ) as Boolean
        } else true
    }

    /**
     * 等级提升
     */
    override fun levelUp() {
        val director = m__m
        if (director != null && director.isRedirect(33)) {
            director.invocationDispatch(33, this, EmptyArgs.EMPTY)
            return
        }
        // Like createRole, this passes the current shared gameData to the platform.
        channelImpl.onLevelUp(SDKData.instance.gameData)
    }

    override fun login(callback: IAccountModule.ILoginCallback) {
        val director = m__m
        if (director != null && director.isRedirect(27)) {
            director.invocationDispatch(27, this, arrayOf(callback))
            return
        }
        // The raw callback goes to ChannelCallBackDispatch, while CallbackManager gets a
        // ChannelLoginCallback wrapper that logs a tracker event before forwarding. Both are set
        // before login() so an immediate result finds them.
        ChannelCallBackDispatch.loginCallback = callback
        CallbackManager.instance.loginCallback = ChannelLoginCallback(callback)
        channelImpl.login()
    }

    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        val director = m__m
        if (director != null && director.isRedirect(28)) {
            director.invocationDispatch(28, this, arrayOf<Any?>(callback))
            return
        }
        // The logout callback may be null and is stored as given in both places before the
        // platform logs out.
        ChannelCallBackDispatch.logoutCallback = callback
        CallbackManager.instance.logoutCallback = callback
        channelImpl.logout()
    }

    /**
     * 登出流程是否由渠道接管
     */
    override fun logoutType(): IChannelModule.LogoutType {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as IChannelModule.LogoutType
        }
        val logoutType = channelImpl.logoutType
        // Adds the two login-state results to the dialog choices. Any unrecognised platform value
        // falls back to LOGOUT_TYPE_OPEN_DIALOG.
        return when (logoutType) {
            PlatformConst.LogoutInfo.LOGOUT_TYPE_NOT_DIALOG -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
            PlatformConst.LogoutInfo.LOGOUT_TYPE_OPEN_DIALOG -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            PlatformConst.LogoutInfo.LOGOUT_TYPE_NO_IMPLEMENT -> IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
            PlatformConst.LogoutInfo.LOGOUT_NOT_LOGIN -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
            PlatformConst.LogoutInfo.LOGOUT_OPEN_LOGIN -> IChannelModule.LogoutType.LOGOUT_OPEN_LOGIN
            else -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
        }
    }

    override fun onGameEnter(userId: String, region: String) {
        val director = m__m
        if (director != null && director.isRedirect(47)) {
            director.invocationDispatch(47, this, arrayOf<Any?>(userId, region))
            return
        }
        // Entering the game is reported to the platform with the shared gameData snapshot.
        channelImpl.onEnterGame(SDKData.instance.gameData)
    }

    override fun onGameExit() {
        val director = m__m
        if (director != null && director.isRedirect(48)) {
            director.invocationDispatch(48, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun onGameInitStart() {
        val director = m__m
        if (director != null && director.isRedirect(45)) {
            director.invocationDispatch(45, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun onGameInitSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(46)) {
            director.invocationDispatch(46, this, EmptyArgs.EMPTY)
            return
        }
    }

    /**
     * 唤起客户中心
     */
    override fun openCustomerService() {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }
        channelImpl.openCustomerService()
    }

    /**
     * 打开论坛
     */
    override fun openForum() {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        channelImpl.openForum()
    }

    /**
     * 打开扫码窗口
     *
     * @param params 扫码窗口入参
     */
    override fun openScanCode(params: String) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, arrayOf(params))
            return
        }
        // The scan-code window is opened by QRManager with the raw params string rather than
        // through channelImpl.
        QRManager.instance.open(params)
    }

    /**
     * 唤起用户中心
     */
    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, arrayOf(callback))
            return
        }
        channelImpl.openUserCenter()
    }

    override fun pay(
        amount: Int?,
        gameProductId: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        currency: String?,
        foreignSerial: String?,
        encodeOrder: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IAccountModule.IPayCallback
    ) {
        val director = m__m
        if (director != null && director.isRedirect(34)) {
            director.invocationDispatch(
                34,
                this,
                arrayOf(
                    amount,
                    gameProductId,
                    productName,
                    productDesc,
                    expend,
                    orderId,
                    currency,
                    foreignSerial,
                    encodeOrder,
                    goodsPlat,
                    bizMeta,
                    callback
                )
            )
            return
        }
        // Callbacks are stored before the trace call and the platform pay request, so a payment
        // result that arrives at once can be delivered.
        ChannelCallBackDispatch.payCallback = callback
        CallbackManager.instance.payCallback = callback
        MDKTracker.tracePay(0, 12)
        // The platform receives every argument unchanged, including nullable ones, with gameData
        // appended as the last argument.
        channelImpl.pay(
            amount,
            gameProductId,
            productName,
            productDesc,
            expend,
            orderId,
            currency,
            foreignSerial,
            encodeOrder,
            goodsPlat,
            bizMeta,
            SDKData.instance.gameData
        )
    }

    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        val director = m__m
        if (director != null && director.isRedirect(23)) {
            director.invocationDispatch(23, this, arrayOf(callback))
            return
        }
        // Init results are routed through both dispatch points. registerNotifyCallback is called
        // through the normal method, so a director on index 21 can take over that step. gameInit
        // is then invoked by name through ClassUtils with null arguments, so it is resolved at run
        // time rather than through the PlatformTemp type.
        ChannelCallBackDispatch.initCallback = callback
        CallbackManager.instance.initCallback = callback
        registerNotifyCallback(ChannelNotifyCallback())
        ClassUtils.invoke(channelImpl, "gameInit", null)
    }

    override fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener?) {
        val director = m__m
        if (director != null && director.isRedirect(25)) {
            director.invocationDispatch(25, this, arrayOf<Any?>(listener))
            return
        }
    }

    override fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener?) {
        val director = m__m
        if (director != null && director.isRedirect(26)) {
            director.invocationDispatch(26, this, arrayOf<Any?>(listener))
            return
        }
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        val director = m__m
        if (director != null && director.isRedirect(21)) {
            director.invocationDispatch(21, this, arrayOf(callback))
            return
        }
        // Each call replaces the previous notify callback in both places. realInit installs
        // ChannelNotifyCallback, so a later call here replaces that one.
        ChannelCallBackDispatch.notifyCallback = callback
        CallbackManager.instance.notifyCallback = callback
    }

    override fun setAccount(uid: String?, token: String?, account: String?) {
        val director = m__m
        if (director != null && director.isRedirect(29)) {
            director.invocationDispatch(29, this, arrayOf<Any?>(uid, token, account))
        }
    }

    /**
     * 设置环境
     */
    override fun setEnvironment(env: Int) {
        val director = m__m
        if (director != null && director.isRedirect(43)) {
            director.invocationDispatch(43, this, arrayOf(env))
            return
        }
        // The integer environment is passed as its decimal string; for example, 2 becomes "2".
        channelImpl.setEnv(env.toString())
    }

    /**
     * 设置语言
     *
     * @param lang 语言
     */
    override fun setLanguage(lang: String) {
        val director = m__m
        if (director != null && director.isRedirect(44)) {
            director.invocationDispatch(44, this, arrayOf<Any>(lang))
            return
        }
    }

    /**
     * 切换角色
     */
    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        val director = m__m
        if (director != null && director.isRedirect(30)) {
            director.invocationDispatch(30, this, arrayOf(callback))
            return
        }
        // logoutType() goes through its own redirect check, so a director on index 0 can change
        // this choice. The platform logs out only when the type is not LOGOUT_TYPE_OPEN_DIALOG.
        // Success is then reported immediately, without waiting for the logout result.
        if (logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) {
            channelImpl.logout()
        }
        callback.onSuccess("channel switch role success")
    }

    /**
     * 验证邮箱
     */
    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
        val director = m__m
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, this, arrayOf(callback))
            return
        }
    }

    /**
     * 将渠道防沉迷数据转换为JSON回调
     */
    private class AntiAddictionCallback(private val callback: ICNChannelModule.IAntiAddictionCallback) :
        PlatformSimpleCallback<Map<String, Any>, Any> {
        /**
         * The platform's failure value f is not passed on. The caller always receives code -999
         * with a new RuntimeException.
         */
        override fun onFailed(f: Any?) {
            val director = AntiAddictionCallback.m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(f))
                return
            }
            callback.onFailed(-999, RuntimeException())
        }

        override fun onSuccess(data: Map<String, Any>?) {
            val director = AntiAddictionCallback.m__m
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, arrayOf<Any?>(data))
                return
            }
            // A null map yields an empty JSONObject. Otherwise each entry is put under its key, so
            // the caller gets one JSON field per map entry.
            val jsonObject = JSONObject()
            data?.forEach {
                jsonObject.put(it.key, it.value)
            }
            callback.onSuccess(jsonObject)
        }

        /**
         * Each nested class has its own m__m, so index 0 here is independent of index 0 on the
         * outer class or the other callbacks.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * 渠道登录回调，记录登录结果后转发
     */
    private class ChannelLoginCallback(private val callback: IAccountModule.ILoginCallback) :
        IAccountModule.ILoginCallback {
        override fun onCancel() {
            val director = ChannelLoginCallback.m__m
            if (director != null && director.isRedirect(2)) {
                director.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
            callback.onCancel()
        }

        override fun onFailed(code: Int, e: Exception) {
            val director = ChannelLoginCallback.m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any>(code, e))
                return
            }
            // The failure event is logged before forwarding, so it is tracked even if the caller's
            // handler throws.
            FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED)
            callback.onFailed(code, e)
        }

        override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
            val director = ChannelLoginCallback.m__m
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, arrayOf<Any>(message, entity))
                return
            }
            // The success event is logged before the message and entity are passed on unchanged.
            FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
            callback.onSuccess(message, entity)
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    private class ChannelNotifyCallback : IAccountModule.IMiHoYoSDKNotifyCallback {
        /**
         * A platform-initiated account switch is announced as a "logout" notification, and
         * ComboLoginManager.logoutSuccess then completes the local logout.
         */
        override fun onAccountSwitch() {
            val director = ChannelNotifyCallback.m__m
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
            InvokeNotify.notify("logout", "Example sdk主动切换账号")
            ComboLoginManager.logoutSuccess()
        }

        /**
         * This and the remaining notifications have no effect unless their indices are redirected.
         */
        override fun onBindPhoneNotify(uid: String?) {
            val director = ChannelNotifyCallback.m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(uid))
                return
            }
        }

        override fun onBindUserCenterNotify(guestId: String?, aid: String?, token: String?) {
            val director = ChannelNotifyCallback.m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf<Any?>(guestId, aid, token))
                return
            }
        }

        override fun onOpenBind() {
            val director = ChannelNotifyCallback.m__m
            if (director != null && director.isRedirect(4)) {
                director.invocationDispatch(4, this, EmptyArgs.EMPTY)
                return
            }
        }

        override fun onRealNameNotify(uid: String?) {
            val director = ChannelNotifyCallback.m__m
            if (director != null && director.isRedirect(2)) {
                director.invocationDispatch(2, this, arrayOf<Any?>(uid))
                return
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * 应用前后台切换通知渠道
     */
    private class AppLifecycleCallback(private val module: ChannelProxyModule) :
        LifecycleObservable.ApplicationLifecycleCallback() {
        override fun onBackground() {
            val director = AppLifecycleCallback.m__m
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
            // Moving to the background is reported to the platform through the module's
            // channelImpl.
            module.channelImpl.onAppBackground()
        }

        override fun onForeground() {
            val director = AppLifecycleCallback.m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, EmptyArgs.EMPTY)
                return
            }
            // Returning to the foreground is reported through onAppForward.
            module.channelImpl.onAppForward()
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    // The director is a static field through JvmField, so assigning it affects every instance.
    // Indices 0 to 52 identify the members of the outer class.
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
