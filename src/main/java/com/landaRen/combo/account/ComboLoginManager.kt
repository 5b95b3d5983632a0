/*
 * Runs the login, payment and game-lifecycle flow as a single shared object that the game calls
 * into. Each public call first checks m__m; when that does not redirect, the call builds a request
 * map from SDKInfo, SDKData and its arguments and enqueues it on ComboNetClient with a callback
 * object that reports back to the caller. Lifecycle calls fan out to the combo modules that
 * implement IGameLifecycle and to all extern modules. Shared state includes the registered
 * listeners, autoLoginState, and the game and user data in SDKData. resolveUserData, reached
 * through enterGameSuccess, fills that game data before createOrderId and startWillEnterGame read
 * it, and quitGameSuccess clears it.
 */
package com.landaren.combo.account

import android.Manifest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.GameData
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.utils.SPUtils
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.sdk.devicefp.ConfigBuilder
import com.landaren.platform.sdk.devicefp.Env
import com.landaren.platform.utilities.LifecycleIdHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.permissions.PermissionV2ShowInfo
import com.landaren.platform.utilities.permissions.XPermissionV2Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every method starts with the same guard: when m__m is set and isRedirect returns true for that
 * method's own fixed index, the arguments go to invocationDispatch and the local body is skipped.
 * For value-returning methods, the dispatched result is cast to the return type.
 */
object ComboLoginManager {

    // 热修复重定向入口，由热修复运行时按名称查找
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Bound to the main looper, so work posted through runOnUiThread runs on the main thread
     * whatever thread the caller is on.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Because this is lateinit, reading it before setAccountModuleImpl has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountModule: IChannelModule

    /**
     * Called first by quitGameSuccess, which runs on both logout and role switch; while it is
     * null, nobody is notified.
     */
    private var comboLogoutCallback: IComboLogoutCallback? = null

    /**
     * When this is set and SDKInfo.isZennoRio() is true, comboLoginLoadingStart and
     * comboLoginLoadingStop skip the progress view and leave the loading UI to this listener.
     */
    private var autoLoginLoadingListener: IAccountModule.IAutoLoginLoadingListener? = null

    private var loginStageListener: IAccountModule.ILoginStageListener? = null

    /**
     * onAutoLoginLoadingStart moves this to LOADING_START, and onAutoLoginLoadingStop acts only
     * from that state.
     */
    private var autoLoginState: AutoLoginState = AutoLoginState.NONE

    var loginCalled = false

    var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null

    fun hasRegisterAutoLoginLoadingListener(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, arrayOf()) as Boolean
        }
        // Becomes true once a non-null listener is registered; registering null makes it false
        // again.
        return autoLoginLoadingListener != null
    }

    internal fun comboLoginLoadingStart() {
        val director = m__m
        if (director != null && director.isRedirect(34)) {
            director.invocationDispatch(34, this, arrayOf())
            return
        }
        // Example: with isZennoRio true and a listener registered, nothing is shown here; if
        // either is false, the progress view is shown on SDKConfig's activity.
        if (SDKInfo.isZennoRio() && hasRegisterAutoLoginLoadingListener()) {
            // 注意, 当前只做判断注册Listener逻辑,用户注册该Listener后, 由用户自己判断在combo登录的时候是否弹出loading浮层.
        } else {
            ProgressViewUtils.show(SDKConfig.instance.activity)
        }
    }

    internal fun comboLoginLoadingStop() {
        val director = m__m
        if (director != null && director.isRedirect(35)) {
            director.invocationDispatch(35, this, arrayOf())
            return
        }
        // Mirrors the start branch. In the listener case, the stop goes through
        // onAutoLoginLoadingStop, which ignores it unless the state is LOADING_START.
        if (SDKInfo.isZennoRio() && hasRegisterAutoLoginLoadingListener()) {
            onAutoLoginLoadingStop()
        } else {
            ProgressViewUtils.hide(SDKConfig.instance.activity)
        }
    }

    /**
     * 获取游戏小红点信息
     */
    private fun getRedPoint(gameData: GameData) {
        val director = m__m
        if (director != null && director.isRedirect(30)) {
            director.invocationDispatch(30, this, arrayOf(gameData))
            return
        }
        // roleLevel and roleId are converted with toIntSafely before sending, while serverId is
        // sent as it is stored in gameData.
        val biz = SDKInfo.gameBiz()
        val level = gameData.roleLevel.toIntSafely()
        val region = gameData.serverId
        val uid = gameData.roleId.toIntSafely()
        val data = HashMap<String, Any?>()
        data["game_biz"] = biz
        data["player_level"] = level
        data["region"] = region
        data["uid"] = uid
        // Nothing is returned to the caller; the response is handled entirely by
        // GetRedPointCallback.
        ComboNetClient.default().requestWithUrlId("getRedPoint")
            .withRequestConfig(GetRedPointRequest(data))
            .enqueue(GetRedPointCallback())
    }

    /**
     * 初始化设备指纹
     */
    private fun initDeviceFP() {
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, arrayOf())
            return
        }
        // envInfo.env 到设备指纹环境的映射，未匹配时使用 Env.DEV
        val map = hashMapOf(
            0 to Env.RELEASE,
            9 to Env.RELEASE,
            4 to Env.PRE,
            10 to Env.PRE,
            8 to Env.PTS,
            1 to Env.DEV,
            6 to Env.DEV,
            7 to Env.DEV_OS,
            3 to Env.DEV_OS,
            12 to Env.PTS_OS,
            5 to Env.PRE_OS,
            11 to Env.RELEASE_OS,
            2 to Env.RELEASE_OS
        )
        // Both calls use a safe call on getInstance(), so when it returns null the logger and the
        // fingerprint generation are skipped without an error.
        DeviceFPProxy.getInstance()?.setLogger(InitDeviceFpLogger())
        // The config carries the game biz, device id, client type as text, the mapped env and the
        // combo version, with initOAID off. Example: envInfo.env 4 maps to Env.PRE, and a value
        // missing from the map, such as 13, falls back to Env.DEV.
        DeviceFPProxy.getInstance()?.generateWithConfig(with(SDKInfo) {
            ConfigBuilder(gameBiz())
                .deviceId(deviceId())
                .platform(clientType.toString())
                .env(map[envInfo.env] ?: Env.DEV)
                .sdkVersion(comboVersion)
                .initOAID(false)
                .build()
        })
    }

    /**
     * Copies each top-level key using getString, so numbers and nested values are stored as their
     * string form. Every value in the result is therefore a String, which is what the cast in
     * resolveUserData relies on.
     */
    private fun jsonToMap(jsonObject: JSONObject): HashMap<String, Any?> {
        val director = m__m
        if (director != null && director.isRedirect(32)) {
            return director.invocationDispatch(32, this, arrayOf(jsonObject)) as HashMap<String, Any?>
        }
        val result = HashMap<String, Any?>()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            result[key] = jsonObject.getString(key)
        }
        return result
    }

    /**
     * Shared by logoutSuccess and switchRoleSuccess. It notifies the logout callback first, then
     * hides the UA and notice UI, clears gameData and blanks callerInfo.accountId. userData is
     * left untouched here.
     */
    private fun quitGameSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(24)) {
            director.invocationDispatch(24, this, arrayOf())
            return
        }
        comboLogoutCallback?.onLogout()
        ComboInternal.uaInternal()?.hide()
        ComboInternal.noticeInternal()?.logout()
        SDKData.instance.gameData.clear()
        SDKInfo.callerInfo.accountId = ""
    }

    private fun requestNotificationForCN(callback: () -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect(18)) {
            director.invocationDispatch(18, this, arrayOf(callback))
            return
        }
        // The dialog texts come from MultiLangManager, using keys that XPermissionV2Utils derives
        // from POST_NOTIFICATIONS.
        val cancel = MultiLangManager.getString("permission_go_setting_cancel")
        val confirm = MultiLangManager.getString("permission_go_setting_confirm")
        val permissionDialogTitle = MultiLangManager.getString(
            XPermissionV2Utils.getPermissionRequestDescriptionKey(Manifest.permission.POST_NOTIFICATIONS)
        )
        val permissionGotoSettingDescription = MultiLangManager.getString(
            XPermissionV2Utils.getPermissionRejectDescriptionKey(Manifest.permission.POST_NOTIFICATIONS)
        )
        val permissionShowInfo = PermissionV2ShowInfo(
            false,
            permissionDialogTitle,
            "",
            permissionGotoSettingDescription,
            cancel,
            confirm,
            NotificationCnTipsLayoutFactory
        )

        // The continuation is wrapped in RequestNotificationCnCallback, so it runs from the
        // permission result rather than from checkNotification.
        XPermissionV2Utils.requestPermission(
            ComboApplication.getCurrentActivity(),
            Manifest.permission.POST_NOTIFICATIONS, permissionShowInfo,
            RequestNotificationCnCallback(callback)
        )
    }

    private fun requestNotificationForOS(
        notificationRequestCode: Int, callback: () -> Unit
    ) {
        val director = m__m
        if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(
                19, this, arrayOf(
                    notificationRequestCode, callback
                )
            )
            return
        }
        // 获取文本
        val gotoSettingTitle =
            MultiLangManager.getString("go_to_setting_notification_tips")
        val permissionTipsContent =
            MultiLangManager.getString("reason_for_open_notification")

        // 构造参数
        val ngsuUiParam = PermissionWithTips.NewGotoSettingUIParam(gotoSettingTitle)
        val tipsUIParam = PermissionWithTips.NewTipsUIParam(permissionTipsContent)

        // The request code is whatever checkNotification passes in, and the continuation is
        // wrapped in RequestNotificationOsCallback.
        val rp = PermissionWithTips.NewRequestPermissionParam(
            requestCode = notificationRequestCode,
            permission = Manifest.permission.POST_NOTIFICATIONS,
            callback = RequestNotificationOsCallback(callback),
            newTipsUIParam = tipsUIParam,
            newGotoSettingUIParam = ngsuUiParam
        )

        PermissionWithTips.requestPermission(
            ComboApplication.getCurrentActivity(), rp
        )
    }


    private fun runOnUiThread(callback: () -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect(33)) {
            director.invocationDispatch(33, this, arrayOf(callback))
            return
        }
        // The callback is posted even when the caller is already on the main thread, so it always
        // runs later and never inside the caller's own stack.
        mainHandler.post {
            callback.invoke()
        }
    }

    /**
     * The callback is run directly by this method unless a permission request has been started.
     * The request is started only on API 33+ with a target SDK of 33+, notificationEnable true,
     * the permission missing, and no earlier prompt recorded.
     */
    fun checkNotification(callback: () -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, this, arrayOf(callback))
            return
        }
        // Records whether the callback was handed to a permission request, so that finally does
        // not run it a second time.
        var continued = false
        try {
            val context = ComboApplication.getContext()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                /**
                 检查权限  前提是  开启了 notification  能力
                 */
                if (SDKData.instance.initData.notificationEnable == true) {
                    if (!PermissionWithTips.checkSelfPermission(
                            ComboApplication.getCurrentActivity(),
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) { //没权限
                        val hasCheck = SPUtils.getInstance(context, "sdkOperationCache")
                            .getBoolean("hasCheckNotification", false)
                        // Example: on the first call after install with no permission, the user is
                        // prompted and the flag is stored; on later calls the flag is true, so the
                        // callback runs at once even if the permission is still denied.
                        if (!hasCheck) {// 每次安装只弹唤起方法一次
                            // The oversea config uses the tips-based request; otherwise the V2
                            // dialog request is used.
                            if (ConfigCenter.currentConfig().isOversea()) {//国际服
                                requestNotificationForOS(1200, callback)
                            } else { //国内服
                                requestNotificationForCN(callback)
                            }
                            // These run only after the request call returns. If the request
                            // throws, continued stays false, finally still runs the callback, and
                            // the flag is not stored, so the prompt is tried again next time.
                            continued = true
                            SPUtils.getInstance(context, "sdkOperationCache").put("hasCheckNotification", true)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any Throwable is logged and swallowed, so checkNotification itself does not throw
            // out of its guarded block.
            LogUtils.e("checkNotification exception:" + e.message)
        } finally {
            if (!continued) {
                callback()
            }
        }
    }

    fun comboLoginVerify(extensionParams: JSONObject, result: IComboLoginCallback) {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, arrayOf(extensionParams, result))
            return
        }
        // Returns before the verify action runs, because the action is posted to the main thread
        // through runOnUiThread.
        runOnUiThread(ComboLoginVerifyAction(extensionParams, result))
    }

    fun createOrderId(
        amount: Int?,
        productId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        gameOrderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?,
        special: Map<String, Any?>?,
        goodsPlat: String?,
        bizMeta: String?,
        createOrderIdCallback: ICreateOrderIdCallback
    ) {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(
                11, this, arrayOf(
                    amount,
                    productId,
                    currency,
                    productName,
                    productDesc,
                    gameOrderId,
                    notifyUrl,
                    priceTier,
                    expend,
                    special,
                    goodsPlat,
                    bizMeta,
                    createOrderIdCallback
                )
            )
            return
        }
        val sdkInfo = SDKInfo
        // For channelId 1, no request is made. The callback receives the game's own gameOrderId,
        // amount, priceTier and notifyUrl in the realOrderId, realAmount, foreignSerial and
        // encodeOrder slots.
        if (sdkInfo.channelId == 1) {
            ComboLog.i("mdk does not create order in combo sdk!")
            run {
                createOrderIdCallback.onSuccess(gameOrderId, amount, priceTier, notifyUrl)
            }
            return
        }
        val data = HashMap<String, Any?>()

        val userData = SDKData.instance.userData
        val who = HashMap<String, Any?>()
        who["channel_id"] = sdkInfo.channelId
        // If userData is null, toString() on the null openId yields the text "null", and token is
        // sent as null.
        who["account"] = userData?.openId.toString()
        who["token"] = userData?.token
        val order = HashMap<String, Any?>()
        order["app_id"] = sdkInfo.envInfo.appId
        order["channel_id"] = sdkInfo.channelId
        order["account"] = userData?.openId.toString()
        order["country"] = sdkInfo.countryCode()
        order["currency"] = currency
        order["amount"] = amount
        // Region and uid are whatever resolveUserData last stored in gameData.
        order["region"] = SDKData.instance.gameData.serverId
        order["uid"] = SDKData.instance.gameData.roleId
        order["goods_num"] = 1
        order["goods_id"] = productId
        order["goods_title"] = productName
        order["goods_extra"] = productDesc
        order["client_type"] = sdkInfo.clientType
        order["device"] = sdkInfo.deviceId()
        order["note"] = expend
        order["delivery_url"] = notifyUrl
        order["price_tier"] = priceTier
        data["who"] = who
        data["order"] = order
        if (special != null) {
            // special is sent as a JSON string and is left out entirely when null.
            data["special_info"] = GsonUtils.toString(special)
        }
        // The signature covers only the order map, keyed with appKey; who and special_info are not
        // part of the signed input.
        data["sign"] = Tools.sign(order, sdkInfo.envInfo.appKey)
        // goods_plat、biz_meta 在签名之后才加入 order，不参与签名
        if (!goodsPlat.isNullOrEmpty()) {
            order["goods_plat"] = goodsPlat
        }
        if (!bizMeta.isNullOrEmpty()) {
            order["biz_meta"] = bizMeta
        }
        // The progress view is shown and the pay event is traced before the request is enqueued.
        ProgressViewUtils.show(SDKConfig.instance.activity)
        // 埋点
        MDKTracker.tracePay(0, 11)
        ComboNetClient.default().requestWithUrlId("comboCreateOrder")
            .withRequestConfig(CreateOrderIdRequest(data))
            .enqueue(CreateOrderIdResponseCallback(createOrderIdCallback, productId))

    }

    /**
     * 该方法作为游戏数据相关上报使用
     * @param params String?
     * @return Unit
     */
    fun enterGameSuccess(params: String?) {
        val director = m__m
        if (director != null && director.isRedirect(20)) {
            director.invocationDispatch(20, this, arrayOf(params))
            return
        }
        // Runs first so that getRedPoint and the module hooks see the new role and server. With
        // null params, the previously stored gameData is used unchanged.
        resolveUserData(params)
        getRedPoint(SDKData.instance.gameData)
        // Combo modules are notified only if they implement IGameLifecycle; every extern module is
        // notified.
        ModulesManager.comboModules().forEach {
            if (it is IGameLifecycle) it.onGameEnter(
                SDKData.instance.gameData.roleId,
                SDKData.instance.gameData.serverId
            )
        }
        ExternModulesManager.comboModules().forEach {
            it.onGameEnter(
                SDKData.instance.gameData.roleId,
                SDKData.instance.gameData.serverId
            )
        }
    }

    fun exitGameSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(21)) {
            director.invocationDispatch(21, this, arrayOf())
            return
        }
        // Only notifies modules; gameData is kept, unlike in quitGameSuccess.
        ModulesManager.comboModules().forEach {
            if (it is IGameLifecycle) it.onGameExit()
        }
        ExternModulesManager.comboModules().forEach {
            it.onGameExit()
        }

    }

    /**
     * 获取价格档位信息
     */
    fun fetchPriceTier(currency: String?, callback: IFetchPriceTierCallback) {
        val director = m__m
        if (director != null && director.isRedirect(28)) {
            director.invocationDispatch(28, this, arrayOf(currency, callback))
            return
        }
        val map = HashMap<String, Any?>()
        // A null or empty currency becomes "CNY".
        map["currency"] = if (TextUtils.isEmpty(currency)) "CNY" else currency
        ComboNetClient.default()
            .requestWithUrlId("listPriceTier")
            .withRequestConfig(FetchProductListRequest(map))
            .enqueue(object : com.landaren.combo.common.ComboResponseCallback<PlatformApiServer.PriceTierListEntity?>() {
                override fun onSuccess(response: PlatformApiServer.PriceTierListEntity?) = callback.onSuccess(response)
                override fun onFailure(errCode: Int, t: Throwable) = callback.onFailed(errCode, RuntimeException(t))
            })
    }

    /**
     * 获取商品列表
     */
    fun fetchProductList(
        currency: String?, data: String?, callback: IFetchProductListCallback
    ) {
        val director = m__m
        if (director != null && director.isRedirect(29)) {
            director.invocationDispatch(29, this, arrayOf(currency, data, callback))
            return
        }
        try {
            // A null or non-array data string throws here and ends in the catch below.
            val productIdList = JSONArray(data)
            val currencyNotNull =
                if (TextUtils.isEmpty(currency)) "CNY" else currency
            // Example: data "[]" fails with -118 "param data is empty" and returns before any pay
            // tracing; data "abc" fails with -118 "does not exists" and is traced as tracePay(0,
            // 3).
            if (productIdList.length() == 0) {
                callback.onFailed(
                    -118, RuntimeException("getProductList failed: param data is empty")
                )
                return
            }
            MDKTracker.tracePay(0, 1)
            val map = HashMap<String, Any?>()
            map["currency"] = currencyNotNull
            // The request is the same "listPriceTier" call as fetchPriceTier and carries only the
            // currency. The product id list goes to the response callback, not into the request.
            ComboNetClient.default()
                .requestWithUrlId("listPriceTier")
                .withRequestConfig(FetchProductListRequest(map))
                .enqueue(FetchProductListResponseCallback(callback, productIdList, kotlin.jvm.internal.Ref.ObjectRef<String>().also { it.element = currencyNotNull }))
        } catch (e: Exception) {
            callback.onFailed(
                -118,
                RuntimeException("getProductList failed: param productId_list does not exists")
            )
            MDKTracker.tracePay(0, 3)
            ComboLog.w("getProductList failed: param productId_list does not exists", e)
        }
    }

    /**
     * 游戏初始化开始
     */
    fun gameInitStart() {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, arrayOf())
            return
        }
        // Device id initialisation happens here, before module hooks and before gameInitSuccess's
        // initDeviceFP reads deviceId().
        BaseInfo.instance.gameInit()
        SDKInfo.initDeviceId(ComboApplication.getContext())
        CommonUIManager.registerCommonUIEvents()
        // The lifecycle id is reset before modules hear of the init start, and the framework init
        // is logged last.
        LifecycleIdHelper.reset()
        ModulesManager.comboModules().forEach {
            if (it is IGameLifecycle) it.onGameInitStart()
        }
        ExternModulesManager.comboModules().forEach {
            it.onGameInitStart()
        }
        FrameworkTracker.log(FrameworkTracker.COMBO_INIT)
    }

    /**
     * 游戏初始化成功
     */
    fun gameInitSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, this, arrayOf())
            return
        }
        CommonUIManager.registerCommonUIEvents()
        // The device fingerprint is generated before any module's onGameInitSuccess hook runs.
        initDeviceFP()
        ModulesManager.comboModules().forEach {
            if (it is IGameLifecycle) it.onGameInitSuccess()
        }
        ExternModulesManager.comboModules().forEach {
            it.onGameInitSuccess()
        }
    }

    /**
     * 作为游戏网络状态变更后通知SDK使用，用于通知SDK进行内部网络的重连逻辑.
     */
    fun gameReconnection() {
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, arrayOf())
            return
        }
        // Only fans the reconnection event out; no request is made here.
        ModulesManager.comboModules().forEach {
            if (it is IGameLifecycle) it.onGameReconnection()
        }
        ExternModulesManager.comboModules().forEach {
            it.onGameReconnection()
        }
    }

    /**
     * 登录校验
     *
     * @param extensionParams JSONObject 
     * @param callback IComboLoginVerifyCallback 
     */
    fun loginVerify(extensionParams: JSONObject, callback: IComboLoginVerifyCallback) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, arrayOf(extensionParams, callback))
            return
        }
        // The meta map holds app_id, channel_id, device, and the full extensionParams as a JSON
        // string under data.
        val meta = HashMap<String, Any?>()
        val sdkInfo = SDKInfo
        meta["app_id"] = sdkInfo.envInfo.appId
        meta["channel_id"] = sdkInfo.channelId
        meta["device"] = sdkInfo.deviceId()

        val data = extensionParams.toString()
        meta["data"] = data
        // Signed with Tools.signNew, not the Tools.sign used in createOrderId. The sign is
        // computed before it is added, so it is not part of its own input.
        val sign = Tools.signNew(meta, sdkInfo.envInfo.appKey)
        meta["sign"] = sign

        ComboNetClient
            .default()
            .requestWithUrlId("comboLogin")
            .withRequestConfig(LoginVerifyRequestInitializer(meta))
            .enqueue(LoginVerifyCallback(callback, extensionParams))
    }

    fun loadConfigWhenSetEnvironment() {
        val director = m__m
        if (director != null && director.isRedirect(27)) {
            director.invocationDispatch(27, this, arrayOf())
            return
        }
        ComboNetClient
            .default()
            .requestWithUrlId("comboConfig")
            .withRequestConfig(LoadConfigRequestInitializer)
            .enqueue(LoadConfigCallback())
    }

    fun logoutSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(22)) {
            director.invocationDispatch(22, this, arrayOf())
            return
        }
        // quitGameSuccess runs first, so the logout callback still sees userData set; userData is
        // cleared only at the end.
        quitGameSuccess()
        val config = ConfigCenter.currentConfig()
        if (config.isOversea()) {
            LogRetentionHelper.resetLrsag()
        }
        SDKData.instance.userData = null
    }

    fun onAutoLoginLoadingStart() {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf())
            return
        }
        // The state is set before the listener runs, so a stop triggered from inside
        // onLoadingStart passes the LOADING_START check.
        autoLoginState = AutoLoginState.LOADING_START
        autoLoginLoadingListener?.run {
            onLoadingStart()
        }
        // The H5 event is recorded whether or not a listener is registered.
        H5LogProxy.recordEvent(
            hashMapOf(
                "module" to "login", "function" to "onAutoLoginLoadingStart"
            )
        )
    }

    fun onAutoLoginLoadingStop() {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf())
            return
        }
        // Example: stop without a prior start, or a second stop, returns here with no listener
        // call and no event recorded.
        if (autoLoginState != AutoLoginState.LOADING_START) {
            return
        }
        autoLoginState = AutoLoginState.LOADING_STOP
        autoLoginLoadingListener?.run {
            onLoadingStop()
        }
        H5LogProxy.recordEvent(
            hashMapOf(
                "module" to "login", "function" to "onAutoLoginLoadingStop"
            )
        )
    }

    fun onShowLoginView() {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf())
            return
        }
        // The listener is optional, but the H5 event below is always recorded.
        loginStageListener?.let {
            it.onShowLoginView()
        }
        H5LogProxy.recordEvent(
            hashMapOf(
                "module" to "login", "function" to "onShowLoginView"
            )
        )
    }

    fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener?) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf(listener))
            return
        }
        // Replaces any earlier listener; passing null unregisters it.
        this.autoLoginLoadingListener = listener
    }

    fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener?) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf(listener))
            return
        }
        // Replaces any earlier stage listener; passing null unregisters it.
        this.loginStageListener = listener
    }

    fun resolveUserData(params: String?) {
        val director = m__m
        if (director != null && director.isRedirect(31)) {
            director.invocationDispatch(31, this, arrayOf(params))
            return
        }
        // Null params leave all data unchanged. Text that is not a JSON object makes the
        // JSONObject constructor throw to the caller.
        if (params == null) return
        val paramsJson = JSONObject(params)
        val paramsMap = jsonToMap(paramsJson)
        val gameData = SDKData.instance.gameData

        // Each known key is copied into gameData and removed so that it does not also land in
        // extData. A missing key keeps the previous value.
        paramsMap["server_id"]?.let {
            gameData.serverId = it.toString()
            paramsMap.remove("server_id")
        }
        paramsMap["server_name"]?.let {
            gameData.serverName = it.toString()
            paramsMap.remove("server_name")
        }
        paramsMap["role_id"]?.let {
            gameData.roleId = it.toString()
            paramsMap.remove("role_id")
        }
        paramsMap["role_name"]?.let {
            gameData.roleName = it.toString()
            paramsMap.remove("role_name")
        }
        paramsMap["role_level"]?.let {
            gameData.roleLevel = it.toString()
            paramsMap.remove("role_level")
        }

        // other params put in ext data
        for (entry in paramsMap.entries) {
            gameData.extData[entry.key] = entry.value as String
        }

        // account_id is read after the loop and was not removed, so it is also kept in extData.
        // Example: {"role_id":"1001","account_id":"a1","vip":"3"} gives roleId "1001", extData
        // with account_id and vip, and accountId "a1".
        val accountId = paramsMap["account_id"] as String?
        if (accountId.isNullOrEmpty()) {
            ComboLog.w("resolveUserData but account id is isNullOrEmpty:$accountId")
        } else {
            SDKInfo.callerInfo.accountId = accountId
        }
    }

    fun setAccountModuleImpl(accountModule: IChannelModule) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(accountModule))
            return
        }
        // Initialises the lateinit accountModule; a later call replaces it.
        this.accountModule = accountModule
    }

    fun setComboLogoutCallback(logoutCallback: IComboLogoutCallback) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(logoutCallback))
            return
        }
        // Replaces any earlier logout callback.
        this.comboLogoutCallback = logoutCallback
    }

    /**
     * 进入游戏前的前置校验
     *
     * @param willEnterGameCallback IWillEnterGameCallback 
     */
    fun startWillEnterGame(willEnterGameCallback: IWillEnterGameCallback) {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, arrayOf(willEnterGameCallback))
            return
        }
        val map = HashMap<String, Any?>()
        val sdkInfo = SDKInfo
        map["app_id"] = sdkInfo.envInfo.appId
        map["channel_id"] = sdkInfo.channelId
        // open_id and combo_token come from userData and are null when no user is stored; the role
        // comes from gameData. No sign field is added to this map.
        val userData = SDKData.instance.userData
        map["open_id"] = userData?.openId
        val userData1 = SDKData.instance.userData
        map["combo_token"] = userData1?.token
        val role = HashMap<String, Any?>()
        role["region"] = SDKData.instance.gameData.serverId
        role["uid"] = SDKData.instance.gameData.roleId
        map["role"] = role

        ComboNetClient.default()
            .requestWithUrlId("beforeVerify")
            .withRequestConfig(StartWillEnterGameRequestInitializer(map))
            .enqueue(WillEnterGameCallback(willEnterGameCallback))
    }

    fun switchRoleSuccess() {
        val director = m__m
        if (director != null && director.isRedirect(23)) {
            director.invocationDispatch(23, this, arrayOf())
            return
        }
        // Same teardown as logout, except that userData is kept and LogRetentionHelper is not
        // reset.
        quitGameSuccess()
    }

    /**
     * NONE is the starting value; LOADING_START and LOADING_STOP are set by the two auto-login
     * loading calls.
     */
    enum class AutoLoginState{
        NONE,
        LOADING_START,
        LOADING_STOP
    }

    /**
     * Invoked by quitGameSuccess before the UI and game data are torn down.
     */
    interface IComboLogoutCallback {
        fun onLogout()
    }

    /**
     * loginVerify hands this to LoginVerifyCallback.
     */
    interface IComboLoginVerifyCallback {
        fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity)
        fun onFailed(code: Int, message: String)
    }

    /**
     * Used by comboLoginVerify, which adds a cancel outcome to the verify results.
     */
    interface IComboLoginCallback : IComboLoginVerifyCallback {
        fun onCanceled()
    }

    /**
     * In the channelId 1 path, all four values are the game's own arguments passed straight back.
     */
    interface ICreateOrderIdCallback {
        fun onSuccess(
            realOrderId: String?,
            realAmount: Int?,
            foreignSerial: String?,
            encodeOrder: String?,
        )

        fun onFailure(code: Int, message: String)
    }

    /**
     * Validation failures in fetchProductList arrive here with code -118.
     */
    interface IFetchProductListCallback {
        fun onSuccess(
            result: List<Any>
        )

        fun onFailed(
            code: Int, e: Exception
        )
    }

    /**
     * Network failures arrive here with the original Throwable wrapped in a RuntimeException.
     */
    interface IFetchPriceTierCallback {
        fun onSuccess(result: Any?)
        fun onFailed(code: Int, e: Exception)
    }

    /**
     * Passed to WillEnterGameCallback by startWillEnterGame, which chooses among these outcomes.
     */
    interface IWillEnterGameCallback {
        fun onSuccess()
        fun needRealName()
        fun needGuardian()
        fun needAntiIndulgence(msg: String?)
    }
}
