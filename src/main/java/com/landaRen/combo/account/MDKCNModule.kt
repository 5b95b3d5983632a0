/*
 * Presents the game's account, login, binding and payment interface on top of an SDK reached
 * through its proxy singleton, with an optional cloud sub-channel that takes over application
 * setup, initialisation and login. Every member first asks runtimeDirector whether its own index
 * is redirected and, if so, hands its arguments to invocationDispatch and skips the local body.
 * Otherwise most members forward to the proxy, wrapping the game's callback in a module-specific
 * callback class that receives the SDK result. Initialisation runs safeInit then realInit, which
 * builds a GameConfig from SDKData channel params, the ConfigCenter account config and SDKInfo,
 * starts the proxy with the current activity and registers the shared notify callback. Account
 * state is read from and cleared in MDKConfig, MDKAccountManager and SDKData user data, which
 * other code also reads.
 */
package com.landaren.combo.account

import android.app.Activity
import android.app.Application

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.config.GameConfig
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.listener.callback.LogoutCallback
import com.landaRen.sdk.platform.listener.callback.PayCallback
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.ComboLoginManager.IComboLoginCallback
import com.landaren.combo.account.antiaddiction.AntiIndulgenceManager
import com.landaren.combo.account.subchannel.DouYinCloudSubChannel
import com.landaren.combo.account.subchannel.ICloudSubChannelModule
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IAccountModule.IAccountModuleInitCallback
import com.landaren.combo.interf.IAccountModule.IAutoLoginLoadingListener
import com.landaren.combo.interf.IAccountModule.IExitCallback
import com.landaren.combo.interf.IAccountModule.IGuestBindCallback
import com.landaren.combo.interf.IAccountModule.ILoginCallback
import com.landaren.combo.interf.IAccountModule.ILoginStageListener
import com.landaren.combo.interf.IAccountModule.ILogoutCallback
import com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback
import com.landaren.combo.interf.IAccountModule.IPayCallback
import com.landaren.combo.interf.IAccountModule.IResultCallback
import com.landaren.combo.interf.IAccountModule.ISwitchRoleCallback
import com.landaren.combo.interf.IAccountModule.IUserCenterCallback
import com.landaren.combo.interf.IChannelModule.ExitType
import com.landaren.combo.interf.IChannelModule.LogoutType
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper

import org.json.JSONException
import org.json.JSONObject

import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * A single shared instance, so runtimeDirector, isInited and the lazy notify callback are
 * process-wide state seen by every caller.
 */
object MDKCNModule : BaseChannelAccountModule() {
    /**
     * While null, every member below runs its own body; once set, any member whose index it
     * reports through isRedirect returns the dispatched result instead.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
    /**
     * Kotlin's default lazy is synchronized, so at most one MiHoYoSDKNotifyCallbackImpl is
     * created, on first read of miHoYoSDKNotifyCallback, and later reads return that same object.
     */
    private val miHoYoSDKNotifyCallbackDelegate = lazy { MiHoYoSDKNotifyCallbackImpl() }
    /**
     * Only read here, by safeInit: true makes safeInit report success without calling realInit
     * again.
     */
    @JvmField
    var isInited = false

    /**
     * Read fresh from SDKConfig on each access rather than cached, so realInit passes whatever
     * activity is current at that moment, possibly null.
     */
    private val activity: Activity?
        get() {
            val runtimeDirector = runtimeDirector
            // Copying the field into a local first means the null check and both calls use the
            // same director even if the field is reassigned meanwhile; every member below repeats
            // this guard with its own index.
            if (runtimeDirector != null && runtimeDirector.isRedirect(55)) {
                return runtimeDirector.invocationDispatch(
                    55,
                    this,
                    EmptyArgs.EMPTY
                ) as Activity?
            }
            return SDKConfig.instance.activity
        }

    /**
     * Served from the lazy delegate unless redirected, so realInit always registers the same
     * instance when run more than once.
     */
    private val miHoYoSDKNotifyCallback: IMiHoYoSDKNotifyCallback
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as IMiHoYoSDKNotifyCallback
            }
            return miHoYoSDKNotifyCallbackDelegate.value
        }

    /**
     * Application-level setup only touches the cloud sub-channel; outside a cloud sub-channel
     * build this does nothing.
     */
    override fun init(context: Application) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(50)) {
            runtimeDirector.invocationDispatch(50, this, arrayOf(context))
            return
        }
        // getCloudSubChannelImpl can still return null for a cloud sub-channel whose channel or
        // sub-channel id does not match, and the safe call then skips setup.
        if (SDKInfo.isCloudSubChannel()) {
            getCloudSubChannelImpl()?.onApplicationCreate(context)
        }
    }

    /**
     * The env value is not forwarded; the proxy's setEnv is called with no arguments whatever env
     * holds.
     */
    override fun setEnvironment(env: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(51)) {
            runtimeDirector.invocationDispatch(51, this, arrayOf(env))
            return
        }
        //只处理sdk的环境
        MiHoYoSDKProxy.getInstance().setEnv()
    }

    /**
     * Nothing happens without a redirect; the language is not stored or passed to the SDK.
     */
    override fun setLanguage(lang: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(52)) {
            runtimeDirector.invocationDispatch(52, this, arrayOf(lang))
            return
        }
        //暂无需实现
    }

    /**
     * realInit uses this to register the module's own notify callback; the registration itself is
     * kept by LoginManager.
     */
    override fun registerNotifyCallback(callback: IMiHoYoSDKNotifyCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(53)) {
            runtimeDirector.invocationDispatch(53, this, arrayOf(callback))
            return
        }
        LoginManager.getInstance().registerMiHoYoNotifyCallback(callback)
    }

    /**
     * Clearing the MDKConfig account before notifying means a callback that reads the current
     * account in onAccountSwitch already finds it cleared.
     */
    override fun invalidLoginState() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(54)) {
            runtimeDirector.invocationDispatch(54, this, EmptyArgs.EMPTY)
            return
        }
        MDKConfig.getInstance().clearCurrentAccount()
        LoginManager.getInstance().notifyCallbacks.forEach {
            it.onAccountSwitch()
        }
    }

    /**
     * Rewrites the JSON text in SDKData user data with an open_token entry and leaves it unchanged
     * when there is no user data.
     */
    fun addOpenTokenToUserData(token: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(token))
            return
        }
        if (SDKData.instance.userData != null) {
            try {
                // Parses the stored text each time, so any keys already in the data are kept and
                // only open_token is set or replaced.
                val data = JSONObject(SDKData.instance.userData!!.data)
                // With org.json a null token removes open_token instead of storing a null, so
                // passing null clears a token written earlier.
                data.put("open_token", token)
                SDKData.instance.userData!!.data = data.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the per-login callback that carries the channel token, uuid, guest flag and re-login
     * flag along with the game's original callback, passing them through in the same order.
     */
    fun comboLoginCallback(
        channelToken: String?,
        uuid: String,
        guest: Boolean,
        isReLogin: Boolean,
        originalCallback: ILoginCallback
    ): IComboLoginCallback {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(
                6,
                this,
                arrayOf(channelToken, uuid, guest, isReLogin, originalCallback)
            ) as IComboLoginCallback
        }
        return ComboLoginCallback(channelToken, uuid, guest, isReLogin, originalCallback)
    }

    /**
     * The answer comes from the SDK proxy alone; this module keeps no token of its own.
     */
    override fun canAutoLogin(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
        }
        return MiHoYoSDKProxy.getInstance().canAutoLogin()
    }

    /**
     * Stored by ComboLoginManager, not here; a null listener is passed through as given.
     */
    override fun registerAutoLoginLoadingListener(listener: IAutoLoginLoadingListener?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(listener))
            return
        }
        ComboLoginManager.registerAutoLoginLoadingListener(listener)
    }

    override fun registerLoginStageListener(listener: ILoginStageListener?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(listener))
            return
        }
        ComboLoginManager.registerLoginStageListener(listener)
    }

    /**
     * The login lifecycle id is set for the CN area with the device id before login starts, so it
     * already exists when ZennoRioLoginCallback is called back.
     */
    override fun zennoRioLogin(callback: ILoginCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(callback))
            return
        }
        LifecycleIdHelper.initLoginLifecycleId(
            LifecycleIdHelper.AREA.CN,
            SDKInfo.deviceId()
        )
        MiHoYoSDKProxy.getInstance()
            .login(ZennoRioLoginCallback(callback))
    }

    /**
     * Both routes wrap the game's callback in MDKCNModuleLoginCallback, so the game gets results
     * in the same form whether cloud or local login handled it.
     */
    override fun login(callback: ILoginCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(callback))
            return
        }
        // isRunningCloud is true only when the cloud sub-channel object was non-null at that
        // check, so the cloud path is taken only for a matching cloud build.
        if (isRunningCloud()) {
            getCloudSubChannelImpl()?.cloudLogin(MDKCNModuleLoginCallback(callback))
        } else {
            MiHoYoSDKProxy.getInstance()
                .login(MDKCNModuleLoginCallback(callback))
        }
    }

    /**
     * Hands a known uid, token and account name to the proxy as auto-login data.
     */
    override fun setAccount(
        uid: String?,
        token: String?,
        account: String?
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(
                9,
                this,
                arrayOf(uid, token, account)
            )
            return
        }
        // When StringUtils.isEmpty reports the three values as empty, the proxy is not called and
        // the auto-login data stays as it was.
        if (!StringUtils.isEmpty(uid, token, account)) {
            MiHoYoSDKProxy.getInstance()
                .setAutoLoginTokenAndUid(uid, token, account)
        }
    }

    /**
     * A null game callback is still wrapped and passed on, so the SDK always gets a callback
     * object even when the game does not want the result.
     */
    override fun logout(callback: ILogoutCallback?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .logout(MDKCNModuleLogoutCallback(callback))
    }

    /**
     * The game's callback goes to the proxy unwrapped, unlike login, logout and pay.
     */
    override fun openUserCenter(callback: IUserCenterCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .openUserCenter(callback)
    }

    /**
     * Closing is not handled locally; without a redirect this returns at once.
     */
    override fun closeUserCenter() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun openPersonalInfo() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY)
            return
        }
        MiHoYoSDKProxy.getInstance().openPersonalInfo()
    }

    /**
     * Always false without a redirect, so callers relying on it never reach openCustomerService.
     */
    override fun hasCustomerService(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            return runtimeDirector.invocationDispatch(13, this, EmptyArgs.EMPTY) as Boolean
        }
        //todo 这里客服功能暂未实现，后续实现了需要改下
        return false
    }

    override fun openCustomerService() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY)
            return
        }
        //todo 这里客服功能暂未实现，后续实现了需要改下
    }

    /**
     * Scan login is refused for cloud sub-channel builds, when initData.qrEnabled is off, and for
     * a guest on channel 1; for example channelId 1 with user data guest true gives false, while
     * channelId 2 with the same guest data gives true.
     */
    override fun hasScanLogin(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            return runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY) as Boolean
        }
        if (SDKInfo.isCloudSubChannel()) {
            return false
        }
        // qrEnabled comes from SDKData init data, so its value depends on what was loaded before
        // this call.
        if (!SDKData.instance.initData.qrEnabled) {
            return false
        }

        //游客不支持扫码登录
        return if (SDKInfo.channelId == 1 && SDKData.instance
                .userData?.getDataByKey("guest") == true
        ) {
            false
        } else true
    }

    /**
     * The params string is passed to QRManager untouched; parsing is left to it.
     */
    override fun openScanCode(params: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, arrayOf(params))
            return
        }
        QRManager.instance.open(params)
    }

    /**
     * This and the next two members read the current account's state from the proxy at call time,
     * so they follow whichever account is logged in.
     */
    override fun isAccountBindMobile(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return runtimeDirector.invocationDispatch(17, this, EmptyArgs.EMPTY) as Boolean
        }
        return MiHoYoSDKProxy.getInstance()
            .isCurrentAccountBindMobile
    }

    override fun isAccountRealName(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            return runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY) as Boolean
        }
        return MiHoYoSDKProxy.getInstance()
            .isCurrentAccountRealName
    }

    override fun getBindState(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            return runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY) as String
        }
        return MiHoYoSDKProxy.getInstance().userState
    }

    /**
     * This and the next three members differ only in which proxy web page opens; each lambda
     * forwards the page's result string to callback.onResult as received.
     */
    override fun bindMobile(callback: IResultCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .openBindMobileWeb { s -> callback.onResult(s) }
    }

    override fun bindEmail(callback: IResultCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            runtimeDirector.invocationDispatch(21, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .openBindEmailWeb { s -> callback.onResult(s) }
    }

    override fun bindRealName(callback: IResultCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .openRealNameWeb { s -> callback.onResult(s) }
    }

    override fun verifyEmail(callback: IResultCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            runtimeDirector.invocationDispatch(23, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .openVerifyEmailWeb { s -> callback.onResult(s) }
    }

    /**
     * GuestBindPhoneCallback adapts the SDK's bind result for the game's IGuestBindCallback.
     */
    override fun guestBindPhone(callback: IGuestBindCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .bind(
                GuestBindPhoneCallback(callback)
            )
    }

    /**
     * False whenever the build is not a cloud sub-channel; for a cloud build it is the cloud
     * object's own answer, and false when no cloud object matches.
     */
    override fun isRunningCloud(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(57)) {
            return runtimeDirector.invocationDispatch(57, this, EmptyArgs.EMPTY) as Boolean
        }
        return if (!SDKInfo.isCloudSubChannel()) {
            false
        } else (getCloudSubChannelImpl()?.isRunningCloud() ?: false)
    }

    /**
     * Runs successAction when cloud setup is not needed or not possible, otherwise leaves the
     * choice between successAction and failedAction to CloudSubChannelInitCallback after
     * cloudInit.
     */
    override fun checkAndInitCloudSubChannel(
        successAction: () -> Unit,
        failedAction: (() -> Unit)?
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(58)) {
            runtimeDirector.invocationDispatch(
                58,
                this,
                arrayOf(successAction, failedAction)
            )
            return
        }
        if (SDKInfo.isCloudSubChannel()) {
            // A cloud build without a matching cloud object does not fail: the elvis branch runs
            // successAction and returns its Unit result at once.
            val cloudSubChannel: ICloudSubChannelModule =
                getCloudSubChannelImpl() ?: return successAction()
            cloudSubChannel.cloudInit(
                CloudSubChannelInitCallback(successAction, failedAction)
            )
        } else {
            successAction()
        }
    }

    /**
     * Picks the cloud object only for channelId 1 with subChannelId 9; for example channel 1 with
     * sub-channel 3, or channel 2 with sub-channel 9, gives null.
     */
    fun getCloudSubChannelImpl(): ICloudSubChannelModule? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(59)) {
            return runtimeDirector.invocationDispatch(
                59,
                this,
                EmptyArgs.EMPTY
            ) as ICloudSubChannelModule?
        }
        return if (SDKInfo.channelId == 1 && SDKInfo.subChannelId() == 9) {
            DouYinCloudSubChannel
        } else {
            null
        }
    }

    /**
     * No anti-addiction check runs here; the callback is told success at once with an empty JSON
     * object.
     */
    override fun checkAntiAddiction(callback: ICNChannelModule.IAntiAddictionCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(56)) {
            runtimeDirector.invocationDispatch(56, this, arrayOf(callback))
            return
        }
        callback.onSuccess(JSONObject())
    }

    /**
     * The app id comes from PassportBridge, not from the channel params used in realInit.
     */
    override fun getPassportAppId(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(45)) {
            return runtimeDirector.invocationDispatch(45, this, EmptyArgs.EMPTY) as String
        }
        return PassportBridge.getAppId()
    }

    /**
     * amount must be non-null here: the double-bang throws on null before the proxy is called.
     */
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
        callback: IPayCallback
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
            runtimeDirector.invocationDispatch(
                28,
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
        // MDKCNModulePayCallback keeps the amount and game product id so the result it reports can
        // carry them with the game's callback.
        MiHoYoSDKProxy.getInstance()
            .pay(
                amount!!,
                productName,
                gameProductId,
                productDesc,
                orderId,
                encodeOrder,
                foreignSerial,
                expend,
                goodsPlat,
                bizMeta,
                MDKCNModulePayCallback(amount, gameProductId, callback)
            )
    }

    /**
     * Must have a usable activity: it is given to the proxy both through setActivity and in the
     * init call.
     */
    override fun realInit(callback: IAccountModuleInitCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(38)) {
            runtimeDirector.invocationDispatch(38, this, arrayOf(callback))
            return
        }

        // Setting the activity before init means the proxy already holds it when init begins.
        MiHoYoSDKProxy.getInstance()
            .setActivity(activity)

        // channelParams supplies the game key and app key; the other keys come from the package
        // account config and SDKInfo.
        val initData = SDKData.instance.channelParams
        val gameConfig = GameConfig()
        gameConfig.gameKey = initData.gameBiz
        gameConfig.appKey = initData.cpAppKey
        // optString yields an empty string for a missing key, so an absent entry leaves the field
        // set to "" rather than null or an error; the two keys below behave the same way.
        gameConfig.taptapClientId = ConfigCenter.packageConfig()
            .accountConfig()
            .optString("taptap_client_id")
        gameConfig.taptapClientToken = ConfigCenter.packageConfig()
            .accountConfig()
            .optString("taptap_client_token")
        gameConfig.bbsAuthKey = ConfigCenter
            .packageConfig()
            .accountConfig()
            .optString("bbs_auth_key")
        gameConfig.gameResourceName = SDKInfo.game()
        // The numeric app id is stored as text, for example 12 becomes "12".
        gameConfig.comboId = SDKInfo.envInfo.appId.toString()
        gameConfig.deviceId = SDKInfo.deviceId()

        // MDKCNModuleInitCallback receives the init result and reports it to the game's callback.
        MiHoYoSDKProxy.getInstance()
            .init(
                activity,
                gameConfig,
                MDKCNModuleInitCallback(callback)
            )
        // The notify callback is registered right after init is requested, without waiting for the
        // init result.
        registerNotifyCallback(miHoYoSDKNotifyCallback)
    }

    /**
     * Guards against running realInit again once isInited is set; while it is false every call
     * starts a full realInit.
     */
    override fun safeInit(callback: IAccountModuleInitCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(39)) {
            runtimeDirector.invocationDispatch(39, this, arrayOf(callback))
            return
        }

        if (isInited) {
            ComboLog.i("safeInit callback onSuccess")
            callback.onSuccess("miHoYo sdk init success.")
        } else {
            ComboLog.i("safeInit call realInit")
            realInit(callback)
        }
    }

    /**
     * This and the next two members return an empty string: the module keeps no server or role
     * data of its own.
     */
    override fun getServerId(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(40)) {
            return runtimeDirector.invocationDispatch(40, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    override fun getRoleId(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(41)) {
            return runtimeDirector.invocationDispatch(41, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    override fun getRoleLevel(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(42)) {
            return runtimeDirector.invocationDispatch(42, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    /**
     * Prefers the id held in MDKConfig and falls back to the current passport account.
     */
    override fun getAccountId(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(43)) {
            return runtimeDirector.invocationDispatch(43, this, EmptyArgs.EMPTY) as String
        }
        // The fallback applies only to null, so an empty id already in MDKConfig is returned as
        // is.
        var currAccount = MDKConfig.getInstance().accountId
        if (currAccount == null) {
            // With no id in MDKConfig and no current account the result is ""; with no config id
            // and an account whose uid is 1001 it is "1001".
            currAccount = MDKAccountManager.getCurrentAccount()?.uid ?: ""
        }
        return currAccount
    }

    /**
     * Same lookup order as getAccountId, using the account type instead of the uid.
     */
    override fun getAccountType(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(44)) {
            return runtimeDirector.invocationDispatch(44, this, EmptyArgs.EMPTY) as String
        }
        var currAccount = MDKConfig.getInstance().accountType
        if (currAccount == null) {
            // The type is turned into text, for example type 2 gives "2", and "" when no current
            // account exists.
            currAccount = MDKAccountManager.getCurrentAccount()?.type?.toString() ?: ""
        }
        return currAccount
    }

    override fun getAccountName(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(36)) {
            return runtimeDirector.invocationDispatch(36, this, EmptyArgs.EMPTY) as String
        }
        return MiHoYoSDKProxy.getInstance().accountName
    }

    /**
     * Returns the proxy's desenAccountName rather than the name from getAccountName.
     */
    override fun getAsteriskAccountName(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(37)) {
            return runtimeDirector.invocationDispatch(37, this, EmptyArgs.EMPTY) as String
        }
        return MiHoYoSDKProxy.getInstance().desenAccountName
    }

    /**
     * Always true without a redirect, so callers show the entry that openUserCenter serves.
     */
    override fun hasUserCenter(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(34)) {
            return runtimeDirector.invocationDispatch(34, this, EmptyArgs.EMPTY) as Boolean
        }
        return true
    }

    /**
     * Always false without a redirect, matching openForum, which has no local body.
     */
    override fun hasForum(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(32)) {
            return runtimeDirector.invocationDispatch(32, this, EmptyArgs.EMPTY) as Boolean
        }
        return false
    }

    override fun openForum() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(33)) {
            runtimeDirector.invocationDispatch(33, this, EmptyArgs.EMPTY)
        }
    }

    /**
     * Both exitType and logoutType report the not-dialog type unless redirected.
     */
    override fun exitType(): ExitType {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(31)) {
            return runtimeDirector.invocationDispatch(31, this, EmptyArgs.EMPTY) as ExitType
        }
        return ExitType.EXIT_TYPE_NOT_DIALOG
    }

    override fun logoutType(): LogoutType {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(30)) {
            return runtimeDirector.invocationDispatch(30, this, EmptyArgs.EMPTY) as LogoutType
        }
        return LogoutType.LOGOUT_TYPE_NOT_DIALOG
    }

    /**
     * Reports success at once; nothing is stopped or saved here, while onGameExit does the
     * stopping.
     */
    override fun exitGame(callback: IExitCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
            runtimeDirector.invocationDispatch(29, this, arrayOf(callback))
            return
        }
        callback.onSuccess("exit success.")
    }

    /**
     * MDKCNModuleSwitchRoleCallback adapts the SDK's switch result for the game's callback.
     */
    override fun switchRole(callback: ISwitchRoleCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, arrayOf(callback))
            return
        }
        MiHoYoSDKProxy.getInstance()
            .switchRole(
                MDKCNModuleSwitchRoleCallback(callback)
            )
    }

    /**
     * createRole and levelUp do nothing without a redirect; role events are not passed to the SDK.
     */
    override fun createRole() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
            runtimeDirector.invocationDispatch(26, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun levelUp() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
            runtimeDirector.invocationDispatch(27, this, EmptyArgs.EMPTY)
            return
        }
    }

    /**
     * The proxy takes region first and userId second, the reverse of this method's parameters.
     */
    override fun onGameEnter(
        userId: String,
        region: String
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(48)) {
            runtimeDirector.invocationDispatch(48, this, arrayOf(userId, region))
            return
        }
        MiHoYoSDKProxy.getInstance().onEnterGame(
            region, userId
        )
    }

    /**
     * Stops both the anti-indulgence manager and the fatigue reminder manager, so neither keeps
     * running after the game is left.
     */
    override fun onGameExit() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(49)) {
            runtimeDirector.invocationDispatch(49, this, EmptyArgs.EMPTY)
            return
        }
        AntiIndulgenceManager.instance.stop()
        FatigueRemindManager.stop()
    }

    /**
     * onGameInitStart and onGameInitSuccess do nothing without a redirect.
     */
    override fun onGameInitStart() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(46)) {
            runtimeDirector.invocationDispatch(46, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun onGameInitSuccess() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(47)) {
            runtimeDirector.invocationDispatch(47, this, EmptyArgs.EMPTY)
            return
        }
    }

    /**
     * Null means no extra order fields are added for this module unless redirected.
     */
    override fun extensionCreateOrderParams(): Map<String, Any>? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(35)) {
            return runtimeDirector.invocationDispatch(35, this, EmptyArgs.EMPTY) as Map<String, Any>?
        }
        return null
    }
}
