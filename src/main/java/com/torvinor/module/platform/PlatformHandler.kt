/*
 * Singleton that connects a PlatformTemp implementation to backend calls made through
 * ComboNetClient, for logout, exit, login verification, entering the game, payment, product lists
 * and environment config. Login verification runs on the SDK activity's UI thread. It builds a
 * signed parameter map and hands the comboLogin response to LoginVerifyCallback; when
 * cloudLoginCallback is already set, it replays that cached result and sends no request. Payment
 * first creates an order through comboCreateOrder, except on channel 1, then passes the resulting
 * order data to PlatformTemp.pay. attachBaseContext must run before init, willEnterGame and
 * setLanguage, because each of them reads the stored context; the two dialog fields keep only one
 * confirmation dialog open at a time.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.CreateOrderRequestConfig as CreateOrderConfig
import com.torvinor.module.platform.JustLoginVerifyTask as JustLoginVerifyAction
import com.torvinor.module.platform.LoginVerifyRequestConfig as LoginVerifyConfig
import com.torvinor.module.platform.ProductListRequestConfig as ProductListConfig
import com.torvinor.module.platform.SetEnvBuilderAction as SetEnvConfig
import com.torvinor.module.platform.SetLanguageAction as SetLanguageCallback
import com.torvinor.module.platform.WillEnterGameBuilder as WillEnterGameConfig
import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.EnsureTwoBtnDialog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.Text
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.language.MultiLangManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Callers reach the class only through instance; the private constructor stops any other instance
 * from being made.
 */
@Deprecated("逻辑迁移至com.mihoyo.combo.account.ComboLoginManager")
class PlatformHandler private constructor() {

    companion object {
        const val LANGUAGE_S = "language_s"

        /**
         * Returns the single object held by PlatformHolder, so every caller shares the same
         * context, dialogs and cached login state.
         */
        val instance: PlatformHandler = PlatformHolder.holder
    }

    object PlatformHolder {
        val holder = PlatformHandler()
    }

    /**
     * Set by attachBaseContext; init, willEnterGame and setLanguage check it for null before doing
     * their work.
     */
    var context: Context? = null
    /**
     * Non-null only while a logout confirmation is live; every dialog callback resets it to null
     * so the next logout can open a fresh dialog.
     */
    var logoutDialog: EnsureTwoBtnDialog? = null
    var exitDialog: EnsureTwoBtnDialog? = null


    /**
     * Set to true when the user agreement reports it was shown; nothing in this class sets it back
     * to false.
     */
    var isShow: Boolean = false

    /**
     * When non-null, loginVerify skips the network and justCallbackVerify reports this map as a
     * successful login.
     */
    var cloudLoginCallback: Map<String, Any?>? = null

    var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null

    /**
     * Replaced on every five-argument loginVerify call with the caller's listener, which can clear
     * it to null.
     */
    var paramsGetListener: ParamsGetListener? = null

    interface ParamsGetListener {
        fun addParams(): JSONObject
    }

    interface LoginVerifyWithParamsListener {
        fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity)
        fun onFailed(code: Int, message: String)
    }

    interface LoginListener {
        fun onSuccess()
    }


    val gameResType: String
        get() = SDKInfo.targetGame()


    fun attachBaseContext(context: Context) {
        this.context = context
    }

    /**
     * Starts the anti-indulgence manager, then applies font size offsets read from
     * config_combo.json. For example, word_size_add = "2" becomes Text.changeSize(ADD, 2), and a
     * key present with a null value is treated as "0".
     */
    fun init() {
        AntiIndulgenceManagerV2.instance.init()
        val mContext = context
        if (mContext != null) {
            val map = com.torvinor.support.base.Tools.getConfigMapJson(mContext, "config_combo.json")
            if (map.containsKey("word_size_add")) {
                Text.changeSize(Text.Type.ADD, Integer.parseInt(map["word_size_add"] ?: "0"))
            }
            if (map.containsKey("word_size_sub")) {
                Text.changeSize(Text.Type.SUB, Integer.parseInt(map["word_size_sub"] ?: "0"))
            }
        }
    }

    fun ping() = AntiIndulgenceManagerV2.instance.start()

    /**
     * 防沉迷相关
     */
    fun onAppForward() = FatigueRemindManager.resume(context)

    /**
     * Pairs with onAppForward, which resumes the fatigue reminder with the stored context.
     */
    fun onAppBackground() = FatigueRemindManager.pause()

    /**
     * login相关
     */

    fun login(mTemp: PlatformTemp?) {
        mTemp?.login()
    }

    /**
     * A null temp does nothing. Logout types other than 102 and 103 log out at once, and those two
     * first ask the user to confirm.
     */
    fun logout(mTemp: PlatformTemp?) {
        if (mTemp == null) {
            return
        }
        if (mTemp.logoutType != 103 && mTemp.logoutType != 102) {
            mTemp.logout()
        } else {
            // 对话框已在显示时不重复弹出
            if (logoutDialog != null && logoutDialog!!.isShowing) {
                return
            }
            logoutDialog = EnsureTwoBtnDialog(
                SDKConfig.instance.activity,
                PlatformTools.getString("combo_account_ensure_logout"),
                PlatformTools.getString("combo_platform_cancel"),
                PlatformTools.getString("combo_platform_ensure"),
                true
            ).apply {
                // The cancel button reports -105 through CallbackManager and never calls
                // mTemp.logout.
                leftCallback = {
                    dismiss()
                    this@PlatformHandler.logoutDialog = null
                    CallbackManager.instance.callLogoutResult(-105, "user logout cancel in combo")
                }
                rightCallback = {
                    dismiss()
                    this@PlatformHandler.logoutDialog = null
                    mTemp.logout()
                }
                // Reports the same -105 cancel as the left button, but unlike the buttons it does
                // not call dismiss itself.
                cancelCallback = {
                    this@PlatformHandler.logoutDialog = null
                    CallbackManager.instance.callLogoutResult(-105, "user logout cancel in combo")
                }
                show()
            }
        }
    }

    /**
     * Works like logout: a null temp does nothing, exit types 200 and 201 need confirmation, and
     * any other type exits at once.
     */
    fun exit(mTemp: PlatformTemp?) {
        if (mTemp == null) {
            return
        }
        if (mTemp.exitType != 200 && mTemp.exitType != 201) {
            mTemp.exit()
        } else {
            // 对话框已在显示时不重复弹出
            if (exitDialog != null && exitDialog!!.isShowing) {
                return
            }
            // 没有对应的多语言文案时直接按取消处理
            if (PlatformTools.getString("combo_platform_ensure_exit") == "combo_platform_ensure_exit") {
                CallbackManager.instance.callExitResult(-112, "user exit cancel in combo")
                return
            }
            exitDialog = EnsureTwoBtnDialog(
                SDKConfig.instance.activity,
                PlatformTools.getString("combo_platform_ensure_exit"),
                PlatformTools.getString("combo_platform_cancel"),
                PlatformTools.getString("combo_platform_ensure"),
                true
            ).apply {
                // This path reports the -112 cancel before clearing exitDialog, while the right
                // button clears it first and then exits.
                leftCallback = {
                    this@PlatformHandler.exitDialog?.dismiss()
                    CallbackManager.instance.callExitResult(-112, "user exit cancel in combo")
                    this@PlatformHandler.exitDialog = null
                }
                rightCallback = {
                    this@PlatformHandler.exitDialog?.dismiss()
                    this@PlatformHandler.exitDialog = null
                    mTemp.exit()
                }
                cancelCallback = {
                    CallbackManager.instance.callExitResult(-112, "user exit cancel in combo")
                    this@PlatformHandler.exitDialog = null
                }
                show()
            }
        }
    }

    fun justLoginVerify(
        json: JSONObject,
        listener: LoginListener? = null,
        paramsListener: ParamsGetListener? = null
    ) {
        // Posts JustLoginVerifyAction to the UI thread, passing this handler so the action can
        // work with the shared login state.
        runOnUiThread(JustLoginVerifyAction(json, paramsListener, this, listener))
    }

    /**
     * Reports success with whatever cloudLoginCallback holds, which may be null when called
     * directly.
     */
    fun justCallbackVerify() = CallbackManager.instance.callLoginResult(
        0,
        "login success!!",
        cloudLoginCallback
    )


    @Deprecated("请勿使用")
    fun loginVerify(json: JSONObject) {
        this.loginVerify(null, json)
    }

    /**
     * Every loginVerify overload funnels into the five-argument version, filling missing arguments
     * with null and the callback with CallbackManager.instance.loginCallback.
     */
    fun loginVerify(mTemp: PlatformTemp? = null, json: JSONObject) {
        this.loginVerify(mTemp, json, null)
    }

    fun loginVerify(json: JSONObject, listener: LoginListener? = null) {
        loginVerify(null, json, listener, null)
    }

    fun loginVerify(mTemp: PlatformTemp?, json: JSONObject, listener: LoginListener? = null) {
        loginVerify(mTemp, json, listener, null)
    }

    fun loginVerify(json: JSONObject, listener: LoginListener? = null, paramsListener: ParamsGetListener? = null) {
        loginVerify(null, json, listener, paramsListener)
    }

    fun loginVerify(
        mTemp: PlatformTemp?,
        json: JSONObject,
        listener: LoginListener? = null,
        paramsListener: ParamsGetListener? = null
    ) {
        loginVerify(
            mTemp,
            json,
            listener,
            paramsListener,
            CallbackManager.instance.loginCallback
        )
    }

    fun loginVerify(
        mTemp: PlatformTemp?,
        json: JSONObject,
        listenerResult: LoginListener? = null,
        paramsListener: ParamsGetListener? = null,
        callback: IAccountModule.ILoginCallback?
    ) {
        //弹出页面只能在主线程中弹出
        runOnUiThread {
            // The cached path sends its result without showing progress or contacting the server.
            if (cloudLoginCallback != null) {
                justCallbackVerify()
                listenerResult?.onSuccess()
                return@runOnUiThread
            }

            // Tools.signNew computes the sign from the four entries present at this point using
            // the app key, so the sign field is not part of its own input.
            val params = HashMap<String, Any?>()
            params["app_id"] = SDKInfo.envInfo.appId
            params["channel_id"] = SDKInfo.channelId
            params["device"] = SDKInfo.deviceId()
            params["data"] = json.toString()
            params["sign"] = Tools.signNew(params, SDKInfo.envInfo.appKey)

            // Stored on the shared instance so later login handling can append caller parameters;
            // this overwrites any listener left by an earlier call.
            instance.paramsGetListener = paramsListener

            // The progress view shown here is hidden by the user-agreement callbacks below.
            ProgressViewUtils.show(SDKConfig.instance.activity)
            //上报服务器登陆中
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN)
            //请求登陆服务器
            val accountInternal = ComboInternal.accountChannelInternal()
            // The comboLogin response goes to LoginVerifyCallback, together with the original
            // json, the account channel internals and the caller's result listener.
            ComboNetClient
                .default()
                .requestWithUrlId("comboLogin")
                .withRequestConfig(LoginVerifyConfig(params))
                .enqueue(
                    LoginVerifyCallback(
                        callback,
                        this@PlatformHandler,
                        json,
                        accountInternal,
                        listenerResult
                    )
                )
        }
    }

    private fun runOnUiThread(run: () -> Unit) {
        // Every UI step depends on SDKConfig.instance.activity being set, because the lambda is
        // posted to that activity.
        SDKConfig.instance.activity.runOnUiThread { run() }
    }

    private fun showUserAgreement(
        params: Map<String, String>,
        entity: PlatformApiServer.LoginVerifyEntity,
        listener: ParamsGetListener?,
        loginVerifyWithParamListener: LoginVerifyWithParamsListener?,
        listenerResult: LoginListener?
    ) {
        // The params map is passed as a JSON string. If uaInternal() returns null, no agreement is
        // shown and no login result is reported from here.
        ComboInternal.uaInternal()?.showWithToken(
            GsonUtils.toString(params),
            object : IUAModule.IUACallback {
                override fun onSkip(reason: String) {
                    // onSkip and onAccept do the same work: they merge the entity with extra
                    // caller params, report success code 0, notify the listener, record the
                    // account for data reporting and hide the progress view.
                    val callbackData = entity.toMap(listener?.addParams())
                    CallbackManager.instance.callLoginResult(
                        0,
                        "login success!!",
                        callbackData
                    )
                    listenerResult?.onSuccess()
                    ComboDataReportUtils.setAccount(callbackData)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                override fun onAccept() {
                    val callbackData = entity.toMap(listener?.addParams())
                    CallbackManager.instance.callLoginResult(
                        0,
                        "login success!!",
                        callbackData
                    )
                    listenerResult?.onSuccess()
                    ComboDataReportUtils.setAccount(callbackData)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                // Only hides progress while the agreement is on screen; the login result waits for
                // accept, skip or refuse.
                override fun onShown() {
                    this@PlatformHandler.isShow = true
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                // A refusal reports -102. On channel 1 it also logs the platform temp out, so that
                // channel does not stay signed in.
                override fun onRefuse() {
                    CallbackManager.instance.callLoginResult(
                        -102,
                        "login cancel!"
                    )
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                    // mdk渠道需要同时登出
                    if (SDKInfo.channelId == 1) {
                        PlatformModule.mTemp?.logout()
                    }
                }
            }
        )
    }



    /**
     * Returns "" for a null map, a missing key or a null value; otherwise it returns toString, so
     * {"amount": 600} gives "600".
     */
    private fun getParams(paramsMap: Map<String, Any?>?, key: String): String {
        if (paramsMap == null) {
            return ""
        }
        if (!paramsMap.containsKey(key)) {
            return ""
        }
        if (paramsMap[key] == null) {
            return ""
        }
        return paramsMap[key].toString()
    }



    /**
     * Sends no request; it only logs an error when StringUtils.isEmpty reports the server id or
     * role id as empty.
     */
    fun enterGame() {
        val region = SDKData.instance.gameData.serverId
        val roleId = SDKData.instance.gameData.roleId
        val isEmpty = StringUtils.isEmpty(region, roleId)
        if (isEmpty) {
            ComboLog.e("region or role id is empty,please check it")
        }
    }

    /**
     * The request body takes openId and token from userData, which are null when no user is
     * stored. extra itself is not sent and is only handed to WillEnterGameCallback.
     */
    fun willEnterGame(mTemp: PlatformTemp?, extra: Map<String, Any?>?) {
        if (extra == null) {
            return
        }
        if (context == null) {
            ComboLog.e("willEnterGame failed because context is null!")
            return
        }
        val params = HashMap<String, Any?>()
        params["app_id"] = SDKInfo.envInfo.appId
        params["channel_id"] = SDKInfo.channelId
        params["open_id"] = SDKData.instance.userData?.openId
        params["combo_token"] = SDKData.instance.userData?.token
        val role = HashMap<String, Any?>()
        role["region"] = SDKData.instance.gameData.serverId
        role["uid"] = SDKData.instance.gameData.roleId
        params["role"] = role

        ComboNetClient.default().requestWithUrlId("beforeVerify")
            .withRequestConfig(WillEnterGameConfig(params))
            .enqueue(WillEnterGameCallback(mTemp, extra, this))
    }

    /**
     * The map is copied, so the caller's map stays unchanged. For example,
     * {"server_id":"s1","role_id":12345,"vip":"3"} sets serverId "s1" and roleId "12345", and puts
     * extData["vip"] = "3". A known key holding null becomes the string "null" through toString.
     */
    fun map2extData(extra: Map<String, Any?>?) {
        if (extra == null) {
            return
        }
        val mExtra = extra.toMutableMap()

        val data = SDKData.instance.gameData
        //server
        if (mExtra.containsKey("server_id")) {
            data.serverId = mExtra["server_id"].toString()
            mExtra.remove("server_id")
        }
        if (mExtra.containsKey("server_name")) {
            data.serverName = mExtra["server_name"].toString()
            mExtra.remove("server_name")
        }

        //role
        if (mExtra.containsKey("role_id")) {
            data.roleId = mExtra["role_id"].toString()
            mExtra.remove("role_id")
        }

        if (mExtra.containsKey("role_name")) {
            data.roleName = mExtra["role_name"].toString()
            mExtra.remove("role_name")
        }

        if (mExtra.containsKey("role_level")) {
            data.roleLevel = mExtra["role_level"].toString()
            mExtra.remove("role_level")
        }

        for (m in mExtra) {
            data.extData[m.key] = m.value as String
        }

        // Read from the original extra. Because account_id is not one of the removed keys, it also
        // lands in extData; a missing account_id becomes an empty string.
        SDKInfo.callerInfo.accountId = extra["account_id"] as String? ?: ""
    }

    fun pay(mTemp: PlatformTemp?, extra: Map<String, Any?>?) {
        if (extra == null) {
            return
        }
        // Without a logged-in user, the call only logs an error and no order is created.
        if (SDKData.instance.userData == null) {
            ComboLog.e("未登录")
            return
        }
        val amount: Int? = getParams(extra, "amount").toInt()
        val productId = getParams(extra, "product_id")
        val productName = getParams(extra, "product_name")
        val productDesc = getParams(extra, "product_desc")
        val orderId = getParams(extra, "order_id")
        val currency = getParams(extra, "currency")
        val notifyUrl = getParams(extra, "notify_url")
        val priceTier = getParams(extra, "price_tier")
        val goodsPlate = getParams(extra, "goods_plat")
        val bizMeta = getParams(extra, "biz_meta")
        val expend = getParams(extra, "expend")

        // The lambda runs with the created order id, the amount, a foreign serial and the notify
        // URL. On channel 1 these are outOrderId, amount, priceTier and notifyUrl unchanged, so
        // priceTier reaches PlatformTemp.pay as foreignSerial.
        createOrderId(
            amount,
            productId,
            currency,
            productName,
            productDesc,
            orderId,
            notifyUrl,
            priceTier,
            expend,
            mTemp?.getCreateOrderSpecialInfo()
        ) { createdOrderId: String?, orderAmount: Int?, foreignSerial: String?, orderNotifyUrl: String? ->
            val params = mutableMapOf<String, Any?>()
            params["channel_id"] = SDKInfo.channelId
            params["account"] = SDKData.instance.userData?.openId
            params["token"] = SDKData.instance.userData?.token
            params["order_id"] = createdOrderId
            params["amount"] = orderAmount
            params["product_id"] = productId
            params["product_name"] = productName
            params["product_desc"] = productDesc
            params["notify_url"] = orderNotifyUrl
            params["game_extra"] = expend
            params["currency"] = currency
            params["product_plat"] = goodsPlate
            params["biz_meta"] = bizMeta

            MDKTracker.tracePay(8, 1)
            // Sends the game data snapshot from SDKData along with the order values returned by
            // createOrderId rather than the caller's originals.
            mTemp?.pay(orderAmount, productId, productName, productDesc, expend, createdOrderId, currency, foreignSerial, orderNotifyUrl, goodsPlate, bizMeta, SDKData.instance.gameData)
        }
    }

    private fun createOrderId(
        amount: Int?,
        productId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        outOrderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?,
        extra: Map<String, Any?>?,
        callback: (String?, Int?, String?, String?) -> Unit
    ) {
        //mdk的不在sdk中生成order
        if (SDKInfo.channelId == 1) {
            ComboLog.i("mdk does not create order in combo sdk!")
            callback.invoke(outOrderId, amount, priceTier, notifyUrl)
            return
        }

        // openId.toString() on a null openId yields "null", so who.account is never null, while
        // token can be.
        val who = hashMapOf(
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
            "token" to SDKData.instance.userData?.token
        )
        val order = mapOf(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
            "country" to SDKInfo.countryCode(),
            "currency" to currency,
            "amount" to amount,
            "region" to SDKData.instance.gameData.serverId,
            "uid" to SDKData.instance.gameData.roleId,
            "goods_num" to 1,
            "goods_id" to productId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "client_type" to SDKInfo.clientType,
            "device" to SDKInfo.deviceId(),
            "note" to expend,
            "delivery_url" to notifyUrl,
            "price_tier" to priceTier
        )
        // The request carries who, the order and, when present, special_info as the PlatformTemp's
        // JSON-serialized extra.
        val params = hashMapOf<String, Any>(
            "who" to who,
            "order" to order
        )
        if (extra != null) {
            params["special_info"] = GsonUtils.toString(extra)
        }
        // Only the order map is signed, so who and special_info are outside this signature.
        val sign = Tools.sign(order, SDKInfo.envInfo.appKey)
        params["sign"] = sign

        // CreateOrderCallback is given the same callback that pay supplied, so the payment
        // continues from the order response.
        ProgressViewUtils.show(SDKConfig.instance.activity)
        ComboNetClient.default().requestWithUrlId("comboCreateOrder")
            .withRequestConfig(CreateOrderConfig(params))
            .enqueue(CreateOrderCallback(callback))
    }

    @Deprecated("这里逻辑看起来无用，先不管了")
    fun setLanguage(mTemp: PlatformTemp?, extra: Map<String, Any?>?) {
        if (extra == null) {
            ComboLog.e("set language but the param is null!")
            return
        }
        if (this.context == null) {
            ComboLog.e("parse language failed because context is null!")
            return
        }

        // Uses the application context from ComboApplication, not the stored context; the stored
        // one is only checked for null.
        val context = ComboApplication.getContext()
        MultiLangManager.setLanguage(
            context,
            extra["default_key"].toString(),
            false,
            SetLanguageCallback(mTemp, extra)
        )
    }

    /**
     * Looks the key up in MultiLangManager; logout and exit build their dialog text through
     * PlatformTools.getString instead.
     */
    fun getString(key: String): String? {
        return MultiLangManager.getString(key)
    }

    /**
     * A null extra reports -118 under login_get_product_list. Oversea configs pass extra straight
     * to the PlatformTemp, while the domestic path asks the server for price tiers.
     */
    fun getProductList(mTemp: PlatformTemp?, extra: Map<String, Any?>?) {
        if (extra == null) {
            CallbackManager.instance.callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | params are empty"
            )
            return
        }

        //true:海外逻辑 false:国内逻辑
        if (ConfigCenter.currentConfig().isOversea()) {
            mTemp?.getProductList(extra)
        } else {
            try {
                // A currency that is not a String, or data that is not a JSONArray, throws
                // ClassCastException and ends in the catch below with -118.
                var currency: String? = extra["currency"] as String?
                val productIdList = extra["data"] as JSONArray?
                if (TextUtils.isEmpty(currency)) currency = "CNY"
                // A missing or empty id list fails with -118 before any tracking or request is
                // sent.
                if (productIdList == null || productIdList.length() == 0) {
                    CallbackManager.instance.callOtherResult(
                        "login_get_product_list",
                        -118,
                        "getProductList failed | param data is empty"
                    )
                    return
                }
                // Only the currency is sent. The id list goes to ProductListCallback along with
                // the currency, wrapped in a Ref.ObjectRef.
                val params = hashMapOf("currency" to currency)
                MDKTracker.tracePay(0, 1)

                ComboNetClient.default().requestWithUrlId("listPriceTier")
                    .withRequestConfig(ProductListConfig(params))
                    .enqueue(
                        ProductListCallback(productIdList, kotlin.jvm.internal.Ref.ObjectRef<String>().also { it.element = currency!! })
                    )

            } catch (e: Exception) {
                CallbackManager.instance.callOtherResult(
                    "login_get_product_list",
                    -118,
                    "getProductList failed | param productId_list does not exists"
                )
                MDKTracker.tracePay(0, 3)
                ComboLog.w("getProductList failed | param productId_list does not exists", e)
            }
        }
    }

    fun getPriceTier(extra: String?) {
    }

    fun getVersion(): String {
        // Reports PlatformModule's module version, not the SDK version.
        return PlatformModule.getModuleVersion()
    }

    fun setEnv(env: String?) {
        // Requests comboConfig with the fixed SetEnvBuilderAction config, and SetEnvCallback
        // handles the response.
        ComboNetClient.default().requestWithUrlId("comboConfig")
            .withRequestConfig(SetEnvConfig).enqueue(SetEnvCallback())
    }
}
