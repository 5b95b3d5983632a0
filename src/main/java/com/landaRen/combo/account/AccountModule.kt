/*
 * Exposes the account and payment functions of a channel module to callers that address them by
 * string name. The channel implementation is chosen once, when this file is loaded.
 * AccountModule.Dispatcher turns a function name plus optional JSON text into a call on
 * AccountModule. AccountModule then answers at once, delegates to channelImpl, or goes through
 * callback classes that turn channel results into IInvokeCallback replies. Init, pay and exit each
 * branch on runtime state such as cloud mode, pay platform use or the channel's dialog type. Role
 * and server data are read from SDKData, while account state is asked of the channel module.
 */
package com.landaren.combo.account

import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import android.app.Application
import android.os.SystemClock
import android.text.TextUtils
import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.account.antiaddiction.AntiIndulgenceManager
import com.landaren.combo.account.goods.GoodsPlatform
import com.landaren.combo.account.goods.h5log.GoodsPlatH5Report
import com.landaren.combo.account.price.PriceTierManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.tracer.SDKInitEvent
import com.landaren.platform.utilities.LifecycleIdHelper
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

/**
 * Resolved once, when this file's top-level properties are first initialised. AccountModule,
 * RealInitAction and the SetEnvironmentAction classes all call this one instance, and because it
 * is a val, a later change to jar_name has no effect in the same process.
 */
@JvmField
val channelImpl: BaseChannelAccountModule = instantiateChannelModule()

// Loads the channel module class named by the "jar_name" runtime extension, or MDKCNModule when none is set.
private fun instantiateChannelModule(): BaseChannelAccountModule {
    // When a runtime director is set and reports index 0 as redirected, the module instance comes
    // from invocationDispatch and the config lookup below is skipped.
    return if (runtimeDirector?.isRedirect(0x0) == true) {
        runtimeDirector!!?.invocationDispatch(0x0, null, EmptyArgs.EMPTY) as BaseChannelAccountModule
    } else {
        // With jar_name set to a class name, that class must be loadable and have a public
        // getInstance method. A missing class, a missing method or a result that is not a
        // BaseChannelAccountModule throws out of this initializer.
        val jarName = ConfigCenter.runtimeConfig().extensionValue("jar_name")
        if (jarName == null) {
            MDKCNModule
        } else {
            val cls = Class.forName(jarName)
            val method = cls.getMethod("getInstance")
            // getInstance is invoked with the Class object as receiver; Method.invoke ignores the
            // receiver when the method is static.
            method.invoke(cls) as BaseChannelAccountModule
        }
    }
}

/**
 * Read by instantiateChannelModule; while it is null, that function always takes the jar_name
 * path.
 */
@JvmField
var runtimeDirector: RuntimeDirector? = null

/**
 * Singleton that implements the channel, CN channel and game lifecycle interfaces, forwarding most
 * interface calls to channelImpl. It also adds ComboInvoke entry points whose names match the
 * Dispatcher cases below.
 */
@ComboModule(moduleName = "account-mdk-cn", dispatchPath = "login")
object AccountModule : IChannelModule, ICNChannelModule, IGameLifecycle {

    // IChannelModule、ICNChannelModule & IGameLifecycle 接口的方法，由下面的代理实现
    private val channelModuleProxy = channelImpl
    /**
     * Same object as channelModuleProxy; only onGameExit goes through this name.
     */
    private val gameLifecycleProxy = channelImpl

    /**
     * Runs once, on first access to AccountModule, so it has run before any invoke method body
     * executes.
     */
    init {
        // Hands the same channelImpl to ComboLoginManager, so the login manager and this object
        // act on one instance.
        ComboLoginManager.setAccountModuleImpl(channelModuleProxy)

        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback() {
            // Pairs with onBackground: anti-indulgence is stopped and fatigue reminders are paused
            // while the app is in the background, then restarted and resumed on return to
            // foreground.
            override fun onForeground() {
                AntiIndulgenceManager.instance.restart()
                FatigueRemindManager.resume(ComboApplication.getContext())
            }

            override fun onBackground() {
                AntiIndulgenceManager.instance.stop()
                FatigueRemindManager.pause()
            }
        })
    }

    /**
     * Entry for the init function name: records a COMBO_INIT action, then either replies at once
     * or starts the real init chain.
     */
    @ComboInvoke(funcName = "init")
    fun realInitForInvoke(@ComboParam callback: IInvokeCallback) {
        // performanceModule may be absent; the ?. calls then do nothing.
        ComboInternal.performanceModule()?.onActionStart("COMBO_INIT", "NET")
        // A non-normal abnormal check fails init with -115 and the check's own message; the
        // channel is never initialised in that case.
        val abnormalData = AbnormalCheck.checkResult
        if (abnormalData.code != AbnormalCheck.AbnormalCode.NORMAL) {
            callback.callback(-115, abnormalData.msg)
            return
        }
        // Client type 8 on a non-oversea config is answered with success without calling realInit,
        // so no channel or cloud sub channel setup happens on that path.
        if (SDKInfo.clientType == 8 && !ConfigCenter.currentConfig().isOversea()) {
            callback.callbackSuccess("init success")
            return
        }
        // RealInitForInvokeCallback maps the init result to the invoke reply. onActionEnd runs as
        // soon as realInit returns.
        realInit(RealInitForInvokeCallback(callback))
        ComboInternal.performanceModule()?.onActionEnd("COMBO_INIT")
    }

    /**
     * The channel first decides on cloud sub channel setup. On success, RealInitAction runs
     * gameInitStart and then channelImpl.realInit wrapped in InitCallbackDelegate; on failure,
     * RealInitFailedAction runs.
     */
    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        channelModuleProxy.checkAndInitCloudSubChannel(
                {
                    RealInitAction(callback)()
                },
                {
                    RealInitFailedAction(callback)()
                })
        // SDKInitEvent(1) is logged once checkAndInitCloudSubChannel returns, whichever branch it
        // took.
        ComboTracker.log(SDKInitEvent(1), "", "", "")
    }

    /**
     * The caller is told of success before enterGameSuccess runs, so the reply is already sent
     * whatever those steps do.
     */
    @ComboInvoke(funcName = "enter_game")
    fun enterGameForInvoke(params: String?, @ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("ENTER_GAME", "LOCAL")
        callback.callbackSuccess("enter_game success")
        enterGameSuccess(params)
        ComboInternal.performanceModule()?.onActionEnd("ENTER_GAME")
    }

    /**
     * Runs the same enterGameSuccess steps as enter_game, so a game that calls both triggers them
     * twice.
     */
    @ComboInvoke(funcName = "will_enter_game")
    fun willEnterGameForInvoke(params: String?, @ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("WILL_ENTER_GAME", "LOCAL")
        callback.callbackSuccess("will_enter_game success")
        enterGameSuccess(params)
        ComboInternal.performanceModule()?.onActionEnd("WILL_ENTER_GAME")
    }

    /**
     * Stores role info from params, logs the enter-game event and tells ComboLoginManager. It then
     * starts anti-indulgence and fatigue reminders, which the lifecycle observer in init stops and
     * resumes around background periods.
     */
    private fun enterGameSuccess(params: String?) {
        SDKInternalTracer.setGameRoleInfo(params)
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        ComboLoginManager.enterGameSuccess(params)
        AntiIndulgenceManager.instance.start()
        FatigueRemindManager.start(ComboApplication.getContext())
    }

    /**
     * SWITCH_ROLE is started here and ended by SwitchRoleForInvokeCallback, with a FAILURE tag on
     * the failing path. switchRole also adds SwitchRoleCallback, so ComboLoginManager hears of
     * success first.
     */
    @ComboInvoke(funcName = "switch_role")
    fun switchRoleForInvoke(@ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("SWITCH_ROLE", "LOCAL")
        switchRole(SwitchRoleForInvokeCallback(callback))
    }

    /**
     * User data is resolved from params before the notice module and the channel are told of the
     * level up.
     */
    @ComboInvoke(funcName = "level_up")
    fun levelUpForInvoke(params: String?) {
        ComboLoginManager.resolveUserData(params)
        ComboInternal.noticeInternal()?.levelUp(params)
        levelUp()
    }

    @ComboInvoke(funcName = "set_server_id")
    fun setServerIdForInvoke(params: String?) {
        // Null or empty params leave the stored server id unchanged. getServerId reads the value
        // written here.
        if (!TextUtils.isEmpty(params)) {
            SDKData.instance.gameData.serverId = params!!
            ComboInternal.noticeInternal()?.setServerID(params)
        }
    }

    /**
     * Resolves user data before the channel's createRole, in the same order as level_up.
     */
    @ComboInvoke(funcName = "create_role")
    fun createRoleForInvoke(params: String?) {
        ComboLoginManager.resolveUserData(params)
        createRole()
    }

    /**
     * Passes the raw params text to ComboLoginManager; GetPriceTierCallback turns the result into
     * the invoke reply.
     */
    @ComboInvoke(funcName = "get_price_tier")
    @Deprecated(message = "use GET_PRODUCT_LIST")
    fun getPriceTierForInvoke(params: String?, @ComboParam callback: IInvokeCallback) {
        ComboLoginManager.fetchPriceTier(params, GetPriceTierCallback(callback))
    }

    @ComboInvoke(funcName = "get_product_list")
    fun getProductListForInvoke(
            @ComboParam currency: String?,
            @ComboParam data: String?,
            @ComboParam callback: IInvokeCallback
    ) {
        // PriceTierManager chooses between its own V2 product list fetch and the ComboLoginManager
        // one. Each path has its own callback class to build the reply.
        if (PriceTierManager.useV2Interface()) {
            PriceTierManager.fetchProductList(currency, data, ProductListV2Callback(callback))
        } else {
            ComboLoginManager.fetchProductList(currency, data, ProductListForInvokeCallback(callback))
        }
    }

    @ComboInvokeReturn(funcName = "get_bind_state")
    override fun getBindState(): String {
        return channelModuleProxy.getBindState()
    }

    @ComboInvokeReturn(funcName = "get_account_name")
    override fun getAccountName(): String {
        return channelModuleProxy.getAccountName()
    }

    @ComboInvokeReturn(funcName = "is_account_bind_mobile")
    override fun isAccountBindMobile(): Boolean {
        return channelModuleProxy.isAccountBindMobile()
    }

    @ComboInvokeReturn(funcName = "is_account_real_name")
    override fun isAccountRealName(): Boolean {
        return channelModuleProxy.isAccountRealName()
    }

    @ComboInvokeReturn(funcName = "get_asterisk_name")
    override fun getAsteriskAccountName(): String {
        return channelModuleProxy.getAsteriskAccountName()
    }

    /**
     * Passed straight to CrossTokenWebHandler; this module does not check login state itself.
     */
    @ComboInvoke(funcName = "open_url_with_login_status")
    fun openUrlWithLoginStatusForInvoke(@ComboParam url: String, @ComboParam actionType: String) {
        CrossTokenWebHandler.openUrlWithLoginStatus(url, actionType)
    }

    /**
     * The verify and bind entries below each wrap the invoke callback in their own adapter before
     * the channel call.
     */
    @ComboInvoke(funcName = "verify_email")
    fun verifyEmailForInvoke(@ComboParam callback: IInvokeCallback) {
        verifyEmail(VerifyEmailForInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "bind_email")
    fun bindEmailForInvoke(@ComboParam callback: IInvokeCallback) {
        bindEmail(BindEmailCallback(callback))
    }

    @ComboInvoke(funcName = "bind_real_name")
    fun bindRealNameForInvoke(@ComboParam callback: IInvokeCallback) {
        bindRealName(BindRealNameCallback(callback))
    }

    @ComboInvoke(funcName = "bind_mobile")
    fun bindMobileForInvoke(@ComboParam callback: IInvokeCallback) {
        bindMobile(BindMobileCallback(callback))
    }

    @ComboInvoke(funcName = "pay")
    fun payForInvoke(
            @ComboParam(paramName = "amount") amount: Int?,
            @ComboParam(paramName = "product_id") gameProductId: String?,
            @ComboParam(paramName = "currency") currency: String?,
            @ComboParam(paramName = "product_name") productName: String?,
            @ComboParam(paramName = "product_desc") productDesc: String?,
            @ComboParam(paramName = "expend") expend: String?,
            @ComboParam(paramName = "order_id") orderId: String?,
            @ComboParam(paramName = "notify_url") notifyUrl: String?,
            @ComboParam(paramName = "price_tier") priceTier: String?,
            @ComboParam(paramName = "goods_plat") goodsPlat: String?,
            @ComboParam(paramName = "biz_meta") bizMeta: String?,
            @ComboParam callback: IInvokeCallback
    ) {

        // Recorded before a route is chosen, so each pay call is traced whichever branch it ends
        // in.
        MDKTracker.tracePay(0, 4)

        // Routes are tried in order, and the first that applies returns: cloud pay, then the pay
        // platform, then order creation through ComboLoginManager.createOrderId. The last route's
        // PayForInvokeCallback calls AccountModule.pay with the returned order id and amount.
        ComboInternal.accountChannelInternal().let {
            // In cloud mode channelImpl is cast to MDKCNModule, so any other channel type throws
            // ClassCastException here. cloudPay is given no order id.
            if (it.isRunningCloud()) {
                // 云游戏拉起支付
                (channelImpl as MDKCNModule).getCloudSubChannelImpl()?.cloudPay(
                        amount, gameProductId, currency, productName, productDesc, expend, notifyUrl, priceTier, goodsPlat, bizMeta, callback
                )
                return
            }
        }
        // The pay platform is used only when it is present, reports that it is in use and the
        // channel id is 1; otherwise control falls through to order creation.
        ComboInternal.payPlatformInternal()?.let {
            if (it.didUsePayPlatform() && SDKInfo.channelId == 1) {
                // 中台支付
                it.startPay(amount, gameProductId, currency, productName, productDesc, expend, orderId, notifyUrl, priceTier, goodsPlat, bizMeta, callback)
                return
            }
        }
        // 不使用中台支付
        ComboLoginManager.createOrderId(
                amount,
                gameProductId,
                currency,
                productName,
                productDesc,
                orderId,
                notifyUrl,
                priceTier,
                expend,
                extensionCreateOrderParams(),
                goodsPlat,
                bizMeta,
                PayForInvokeCallback(gameProductId, productName, productDesc, expend, currency, goodsPlat, bizMeta, amount, callback)
        )
    }

    /**
     * Starts the LOGOUT action. logout may show a confirm dialog before LogoutForInvokeCallback
     * hears anything.
     */
    @ComboInvoke(funcName = "logout")
    fun logoutForInvoke(@ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("LOGOUT", "UI")
        logout(LogoutForInvokeCallback(callback))
    }

    /**
     * Goes straight to the channel's logoutWithoutConfirm, with no dialog from this module.
     */
    @ComboInvoke(funcName = "logout_without_confirm")
    fun logoutWithoutConfirmForInvoke(@ComboParam callback: IInvokeCallback) {
        logoutWithoutConfirm(LogoutWithoutConfirmForInvokeCallback(callback))
    }

    /**
     * Starts the LOGIN action. login also sets the CN login lifecycle id before the channel
     * starts.
     */
    @ComboInvoke(funcName = "login")
    fun loginForInvoke(@ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("LOGIN", "UI")
        login(LoginForInvokeCallback(callback))
    }

    /**
     * Named bind for callers, but runs guestBindPhone.
     */
    @ComboInvoke(funcName = "bind")
    fun guestBindPhoneForInvoke(@ComboParam callback: IInvokeCallback) {
        guestBindPhone(GuestBindPhoneForInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "exit")
    fun exitForInvoke(@ComboParam callback: IInvokeCallback) {
        // Cloud mode exits the cloud session, replies success and tells ComboLoginManager, with no
        // dialog. As in pay, channelImpl must be an MDKCNModule here.
        if (ComboInternal.accountChannelInternal().isRunningCloud()) {
            // 云游戏退出
            (channelImpl as MDKCNModule).getCloudSubChannelImpl()?.exitCloud()
            callback.callbackSuccess("")
            ComboLoginManager.exitGameSuccess()
            return
        }
        // When the channel has no exit dialog of its own (not implemented or not a dialog), this
        // module shows a confirm dialog and ExitConfirmAction carries on from there. Any other
        // type leaves the exit to the channel's exitGame.
        when (exitType()) {
            IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT, IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG -> {
                val title = PlatformTools.getString("combo_platform_ensure_exit")
                val leftButtonsStr = PlatformTools.getString("combo_platform_cancel")
                val rightButtonsStr = PlatformTools.getString("combo_platform_ensure")
                CommonUIManager.showDefaultConfirm(title, leftButtonsStr, rightButtonsStr, ExitConfirmAction(callback))
            }
            else -> {
                exitGame(ExitCallback(callback))
            }
        }
    }

    @ComboInvokeReturn(funcName = "has_forum")
    override fun hasForum(): Boolean {
        return channelModuleProxy.hasForum()
    }

    @ComboInvoke(funcName = "open_forum")
    override fun openForum() {
        channelModuleProxy.openForum()
    }

    /**
     * Unlike the other has_ queries, this reads SDKData init data rather than asking the channel.
     */
    @ComboInvokeReturn(funcName = "has_user_center")
    override fun hasUserCenter(): Boolean {
        return SDKData.instance.initData.enableUserCenter
    }

    /**
     * OpenUserCenterForInvokeCallback turns the channel's user center result into the reply.
     */
    @ComboInvoke(funcName = "open_user_center")
    fun openUserCenterForInvoke(@ComboParam callback: IInvokeCallback) {
        openUserCenter(OpenUserCenterForInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "close_user_center")
    override fun closeUserCenter() {
        channelImpl.closeUserCenter()
    }

    @ComboInvokeReturn(funcName = "has_customer_service")
    override fun hasCustomerService(): Boolean {
        return channelModuleProxy.hasCustomerService()
    }

    @ComboInvoke(funcName = "open_customer_service")
    override fun openCustomerService() {
        channelModuleProxy.openCustomerService()
    }

    @ComboInvoke(funcName = "open_personal_info")
    override fun openPersonalInfo() {
        channelModuleProxy.openPersonalInfo()
    }

    @ComboInvokeReturn(funcName = "has_scan_func")
    override fun hasScanLogin(): Boolean {
        return channelModuleProxy.hasScanLogin()
    }

    @ComboInvoke(funcName = "scan_code")
    override fun openScanCode(params: String) {
        channelModuleProxy.openScanCode(params)
    }

    @ComboInvoke(funcName = "list_goods")
    fun getListGoodsForInvoke(
            @ComboParam(paramName = "auth_key") authKey: String?,
            @ComboParam(paramName = "auth_version") authKeyVersion: String?,
            @ComboParam currency: String?,
            @ComboParam(paramName = "goods_id_list") goodsIdList: String?,
            @ComboParam(paramName = "goods_type_list") goodsTypeList: String?,
            @ComboParam callback: IInvokeCallback) {
        // Taken before reporting and fetching, on the monotonic elapsedRealtime clock, so
        // GetListGoodsCallback can measure time from the call.
        val startTime = SystemClock.elapsedRealtime()
        MDKTracker.traceGoodsPlatform(1)
        // Reports the call and all its arguments before the fetch; null arguments go into the map
        // as null values.
        GoodsPlatH5Report.payModuleKibanaReport("pay_get_goods", mutableMapOf(
                "msg" to "call function",
                "auth_key" to authKey,
                "auth_version" to authKeyVersion,
                "currency" to currency,
                "goods_id_list" to goodsIdList,
                "goods_type_list" to goodsTypeList,
        ))
        GoodsPlatform.fetchGoods(authKey, authKeyVersion, currency, goodsIdList, goodsTypeList, GetListGoodsCallback(callback, startTime))
    }

    @ComboInvoke(funcName = "set_account")
    override fun setAccount(@ComboParam uid: String?, @ComboParam token: String?, @ComboParam account: String?) {
        channelModuleProxy.setAccount(uid, token, account)
    }

    override fun getQrCodeRawData(): HashMap<String, Any> {
        return channelModuleProxy.getQrCodeRawData()
    }

    override fun levelUp() {
        channelModuleProxy.levelUp()
    }

    override fun createRole() {
        channelModuleProxy.createRole()
    }

    override fun antiAddictionIntervalTime(): Long {
        return channelModuleProxy.antiAddictionIntervalTime()
    }

    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback) {
        channelImpl.checkAntiAddiction(callback)
    }

    override fun getPassportAppId(): String =
        channelModuleProxy.getPassportAppId()

    override fun getLoginData(): IAccountModule.LoginData? =
        channelModuleProxy.getLoginData()

    /**
     * Role id, level and server id come from SDKData game data rather than from the channel;
     * setServerIdForInvoke writes serverId.
     */
    override fun getRoleId(): String =
        SDKData.instance.gameData.roleId

    override fun getRoleLevel(): String =
        SDKData.instance.gameData.roleLevel

    override fun getServerId(): String =
        SDKData.instance.gameData.serverId

    override fun getAccountId(): String =
        channelModuleProxy.getAccountId()

    override fun getAccountType(): String =
        channelModuleProxy.getAccountType()

    /**
     * Skips realInit's cloud sub channel check and InitCallbackDelegate, passing the callback
     * straight to the channel.
     */
    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        channelModuleProxy.safeInit(callback)
    }

    /**
     * Anti-indulgence is initialised, and the init invocation interceptor and logout callback are
     * registered, before the channel's own init runs.
     */
    override fun init(context: Application) {
        AntiIndulgenceManager.instance.init()
        ComboInternal.registerInvokeInterceptor(InitInvocationHandler(context))
        ComboLoginManager.setComboLogoutCallback(InitLogoutCallback())
        channelModuleProxy.init(context)
    }

    /**
     * Logs the game and channel login events and sets a CN login lifecycle id from the device id
     * before delegating.
     */
    override fun login(callback: IAccountModule.ILoginCallback) {
        FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN)
        LifecycleIdHelper.initLoginLifecycleId(LifecycleIdHelper.AREA.CN, SDKInfo.deviceId())
        channelModuleProxy.login(callback)
    }

    override fun zennoRioLogin(callback: IAccountModule.ILoginCallback) {
        channelModuleProxy.zennoRioLogin(callback)
    }

    override fun canAutoLogin(): Boolean {
        return channelModuleProxy.canAutoLogin()
    }

    override fun isRunningCloud(): Boolean {
        return channelModuleProxy.isRunningCloud()
    }

    /**
     * Reached from PayForInvokeCallback after order creation, with the server-side order id and
     * amount.
     */
    override fun pay(amount: Int?, gameProductId: String?, productName: String?, productDesc: String?, expend: String?, orderId: String?, currency: String?, foreignSerial: String?, encodeOrder: String?, goodsPlat: String?, bizMeta: String?, callback: IAccountModule.IPayCallback) {
        channelModuleProxy.pay(amount, gameProductId, productName, productDesc, expend, orderId, currency, foreignSerial, encodeOrder, goodsPlat, bizMeta, callback)
    }

    /**
     * A null callback stays null, so the channel gets no wrapper; otherwise LogoutWrapperCallback
     * wraps it.
     */
    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        val wrapCallback = callback?.let {
            LogoutWrapperCallback(it)
        }
        // Channels whose logout type is not a dialog or not implemented get a confirm dialog from
        // this module, and LogoutConfirmAction receives both the raw and the wrapped callback.
        // Other types go straight to the channel with the wrapper.
        when (logoutType()) {
            IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG, IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT -> {
                val title = PlatformTools.getString("combo_account_ensure_logout")
                val leftButtonsStr = PlatformTools.getString("combo_platform_cancel")
                val rightButtonsStr = PlatformTools.getString("combo_platform_ensure")
                CommonUIManager.showDefaultConfirm(title, leftButtonsStr, rightButtonsStr, LogoutConfirmAction(callback, wrapCallback))
            }
            else -> {
                channelModuleProxy.logout(wrapCallback)
            }
        }
    }

    override fun logoutType(): IChannelModule.LogoutType {
        return channelModuleProxy.logoutType()
    }

    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        channelModuleProxy.logoutWithoutConfirm(callback)
    }

    override fun exitGame(callback: IAccountModule.IExitCallback) {
        channelModuleProxy.exitGame(callback)
    }

    override fun exitType(): IChannelModule.ExitType {
        return channelModuleProxy.exitType()
    }

    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        channelModuleProxy.openUserCenter(callback)
    }

    override fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener?) {
        channelModuleProxy.registerLoginStageListener(listener)
    }

    override fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener?) {
        channelModuleProxy.registerAutoLoginLoadingListener(listener)
    }

    override fun invalidLoginState() {
        channelModuleProxy.invalidLoginState()
    }

    /**
     * channelImpl gets a SwitchRoleCallback, so ComboLoginManager.switchRoleSuccess runs before
     * the caller's onSuccess.
     */
    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        channelImpl.switchRole(SwitchRoleCallback(callback))
    }

    /**
     * Both outcomes of the cloud sub channel check get a task built from the same env value.
     */
    override fun setEnvironment(env: Int) {
        channelModuleProxy.checkAndInitCloudSubChannel(SetEnvironmentTask1(env), SetEnvironmentTask2(env))
    }

    override fun setLanguage(lang: String) {
        channelModuleProxy.setLanguage(lang)
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        channelModuleProxy.registerNotifyCallback(callback)
    }

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
        channelModuleProxy.verifyEmail(callback)
    }

    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        channelModuleProxy.bindEmail(callback)
    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        channelModuleProxy.bindRealName(callback)
    }

    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        channelModuleProxy.bindMobile(callback)
    }

    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        channelModuleProxy.guestBindPhone(callback)
    }

    override fun gameReconnection() {
        channelModuleProxy.gameReconnection()
    }

    override fun onGameEnter(userId: String, region: String) {
        channelModuleProxy.onGameEnter(userId, region)
    }

    override fun onGameReconnection() {
        channelModuleProxy.onGameReconnection()
    }

    /**
     * Uses gameLifecycleProxy, which is the same channelImpl as the other delegates here.
     */
    override fun onGameExit() {
        gameLifecycleProxy.onGameExit()
    }

    override fun onGameInitStart() {
        channelModuleProxy.onGameInitStart()
    }

    override fun onGameInitSuccess() {
        channelModuleProxy.onGameInitSuccess()
    }

    /**
     * Read by payForInvoke when it builds the createOrderId arguments; the result may be null.
     */
    override fun extensionCreateOrderParams(): Map<String, Any>? {
        return channelModuleProxy.extensionCreateOrderParams()
    }

    /**
     * failedAction may be null; when each action runs is left to the channel.
     */
    override fun checkAndInitCloudSubChannel(successAction: () -> Unit, failedAction: (() -> Unit)?) {
        channelModuleProxy.checkAndInitCloudSubChannel(successAction, failedAction)
    }

/**
 * Maps a function name and optional JSON text to an AccountModule call. Reply-style calls get a
 * DefaultInvokeCallback built from callbackId and the function name, while value queries go
 * through invokeReturn.
 */
@ComboDispatcher(moduleName = "account-mdk-cn", dispatchPath = "login")
object Dispatcher : IComboDispatcher {

    /**
     * Unknown names are answered with -10 only when callbackId is not negative. Cases such as
     * create_role or open_forum never use callbackId.
     */
    override fun invoke(functionName: String, jsonData: String?, callbackId: Int) {

        // Null data is treated as empty text. JSONObject throws on empty or malformed text, so
        // those cases fall back to an empty object, where optString gives an empty string and
        // optInt gives 0.
        val serializedStringOrEmpty = jsonData ?: ""

        val json = try {
            JSONObject(serializedStringOrEmpty)
        } catch (e: Exception) {
            JSONObject()
        }

        // Some cases pass the raw text on (enter_game, will_enter_game, level_up, create_role,
        // set_server_id, scan_code, get_price_tier); the rest read named fields. Example: pay with
        // {"amount":600,"product_id":"p1"} calls payForInvoke with amount 600, product id p1 and
        // every other field empty, so amount is never null from here.
        when (functionName) {

            "init"-> AccountModule.realInitForInvoke(DefaultInvokeCallback(callbackId, "init"))

            "get_price_tier" -> AccountModule.getPriceTierForInvoke(serializedStringOrEmpty, DefaultInvokeCallback(callbackId, "get_price_tier"))

            "get_product_list" -> AccountModule.getProductListForInvoke(json.optString("currency"), json.optString("data"), DefaultInvokeCallback(callbackId, "get_product_list"))

            "pay" -> AccountModule.payForInvoke(json.optInt("amount"), json.optString("product_id"), json.optString("currency"), json.optString("product_name"), json.optString("product_desc"), json.optString("expend"), json.optString("order_id"), json.optString("notify_url"), json.optString("price_tier"), json.optString("goods_plat"), json.optString("biz_meta"), DefaultInvokeCallback(callbackId, "pay"))

            "list_goods" -> AccountModule.getListGoodsForInvoke(json.optString("auth_key"), json.optString("auth_version"), json.optString("currency"), json.optString("goods_id_list"), json.optString("goods_type_list"), DefaultInvokeCallback(callbackId, "list_goods"))

            "create_role" -> AccountModule.createRoleForInvoke(serializedStringOrEmpty)

            "set_server_id" -> AccountModule.setServerIdForInvoke(serializedStringOrEmpty)

            "set_account" -> AccountModule.setAccount(json.optString("uid"), json.optString("token"), json.optString("account"))

            "exit"-> AccountModule.exitForInvoke(DefaultInvokeCallback(callbackId, "exit"))

            "enter_game"-> AccountModule.enterGameForInvoke(serializedStringOrEmpty, DefaultInvokeCallback(callbackId, "enter_game"))

            "login"-> AccountModule.loginForInvoke( DefaultInvokeCallback(callbackId, "login"))

            "logout"-> AccountModule.logoutForInvoke( DefaultInvokeCallback(callbackId, "logout"))

            "open_user_center"-> AccountModule.openUserCenterForInvoke( DefaultInvokeCallback(callbackId, "open_user_center"))

            "close_user_center"-> AccountModule.closeUserCenter()

            "open_forum"-> AccountModule.openForum()

            "open_customer_service"-> AccountModule.openCustomerService()

            "will_enter_game"-> AccountModule.willEnterGameForInvoke(serializedStringOrEmpty, DefaultInvokeCallback(callbackId, "will_enter_game"))

            "scan_code" -> AccountModule.openScanCode(serializedStringOrEmpty)

            "logout_without_confirm"-> AccountModule.logoutWithoutConfirmForInvoke( DefaultInvokeCallback(callbackId, "logout_without_confirm"))

            "bind_mobile"-> AccountModule.bindMobileForInvoke( DefaultInvokeCallback(callbackId, "bind_mobile"))

            "bind_email"-> AccountModule.bindEmailForInvoke( DefaultInvokeCallback(callbackId, "bind_email"))

            "bind"-> AccountModule.guestBindPhoneForInvoke( DefaultInvokeCallback(callbackId, "bind"))

            "bind_real_name"-> AccountModule.bindRealNameForInvoke( DefaultInvokeCallback(callbackId, "bind_real_name"))

            "verify_email"-> AccountModule.verifyEmailForInvoke( DefaultInvokeCallback(callbackId, "verify_email"))

            "open_personal_info"-> AccountModule.openPersonalInfo()

            "switch_role"-> AccountModule.switchRoleForInvoke( DefaultInvokeCallback(callbackId, "switch_role"))

            "open_url_with_login_status" -> AccountModule.openUrlWithLoginStatusForInvoke(json.optString("url"),json.optString("actionType"))

            "level_up" -> AccountModule.levelUpForInvoke(serializedStringOrEmpty)

            // no ret invoke
            else -> if (callbackId >= 0) DefaultInvokeCallback(callbackId, "").callback(-10, "no such method: $functionName found in combo.")
        }
    }

    /**
     * Answers synchronous queries as strings: Booleans become "true" or "false", and strings are
     * returned as they are. An unknown name returns JSON text with ret "-10" and a message naming
     * this dispatcher class.
     */
    override fun invokeReturn(functionName: String, params: String?): String {

        val serializedStringOrEmpty = params ?: ""

        val json = try {
            JSONObject(serializedStringOrEmpty)
        } catch (e: Exception) {
            JSONObject()
        }

        return when (functionName) {

            "get_account_name" -> AccountModule.getAccountName().toString()

            "get_bind_state" -> AccountModule.getBindState().toString()
            "is_account_bind_mobile" -> AccountModule.isAccountBindMobile().toString()
            "is_account_real_name" -> AccountModule.isAccountRealName().toString()
            "get_asterisk_name" -> AccountModule.getAsteriskAccountName().toString()
            "has_user_center" -> AccountModule.hasUserCenter().toString()
            "has_scan_func" -> AccountModule.hasScanLogin().toString()
            "has_forum" -> AccountModule.hasForum().toString()
            "has_customer_service" -> AccountModule.hasCustomerService().toString()
            else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }
}
}
