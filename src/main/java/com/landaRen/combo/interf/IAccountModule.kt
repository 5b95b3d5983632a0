/*
 * Defines the contract an account module implements: init, login, logout, role, exit and payment
 * operations, each reporting back through a callback interface declared here. The companion holds
 * the numeric result codes that these callbacks carry. `InvokeName` and `NotifyEvent` hold string
 * identifiers for operations and notifications. A successful login is passed as a
 * `ComboLoginResponseEntity` that wraps the channel's `ChannelLoginResponseEntity`, and
 * `toResponseMap` flattens both into one key-value map.
 */
package com.landaren.combo.interf

import org.json.JSONObject
import java.util.HashMap

interface IAccountModule:IComboModuleInterfaceRoot{

    companion object{
        /**
         * Base for the negative codes below, each of which subtracts an offset from it:
         * `LOGIN_FAILED` is -100 - 1 = -101, and `LOGOUT_ERROR` is -100 - 6 = -106.
         */
        const val LOGIN_BASE = -100

        const val LOGIN_FAILED = LOGIN_BASE - 1

        const val LOGIN_CANCEL = LOGIN_BASE - 2

        const val LOGIN_ERROR = LOGIN_BASE - 3

        const val LOGOUT_FAILED = LOGIN_BASE - 4

        const val LOGOUT_CANCEL = LOGIN_BASE - 5

        const val LOGOUT_ERROR = LOGIN_BASE - 6

        /**
         * The payment codes are declared out of numeric order: `PAY_CANCEL` is -108, `PAY_ERROR`
         * is -109, and `PAY_FAILED`, declared after them, is -107.
         */
        const val PAY_CANCEL = LOGIN_BASE - 8

        const val PAY_ERROR = LOGIN_BASE - 9

        const val PAY_FAILED = LOGIN_BASE - 7

        /**
         * -1 is also the value of `PAY_SET_PRODUCTS_FAILED` and
         * `PAY_SHOW_PROMOTIONAL_MESSAGE_FAILED`, so a receiver can only tell these three apart by
         * context.
         */
        const val PAY_GET_GOODS_COMMON_ERROR = -1 // 获取游戏商品列表异常

        /**
         * This code and the cause codes below (135, 122, 115, 141) are positive literals not
         * derived from `LOGIN_BASE`, so they never coincide with the -101 to -120 range.
         */
        const val PAY_GET_GOODS_SERVER_RESPONSE_ERROR = 103 // 获取游戏商品列表，服务端返回异常

        const val PAY_ERROR_COMMON = -999 // 支付异常其他原因

        const val PAY_ERROR_CAUSE_RISK = 135 // 支付异常原因：风控

        const val PAY_ERROR_CAUSE_AI = 122 // 支付异常原因：防沉迷

        const val PAY_ERROR_CAUSE_LOGIN_TOKEN_INVALID = 115 // 支付异常原因：用户登录信息已过期

        const val PAY_ERROR_CAUSE_GOODS_PLATFORM = 141 // 支付异常原因：商品平台

        const val ERROR_NATIVE_GET_PAY_LIST_EMPTY = 7000 //getPayList无数据

        const val ERROR_H5_INVALID_PAY_PLATS = 5200 //无效端标识

        /**
         * Works out to -120; the next three are -117, -116 and -118.
         */
        const val PAY_LAUNCH = (LOGIN_BASE - 20) //启动支付失败

        const val PAY_PRICE_TIER_FAILED = (LOGIN_BASE - 17) //获取价格档位失败

        const val PAY_UNKONWEN = (LOGIN_BASE - 16) //未知异常

        const val PAY_GET_PRODUCT_LIST_FAILED = (LOGIN_BASE - 18) //获取商品列表失败

        const val PAY_SET_PRODUCTS_FAILED = -1 //设置商品列表失败

        const val PAY_SHOW_PROMOTIONAL_MESSAGE_FAILED = -1 //显示推荐挽回弹框失败

        /**
         * The promotional message results are 0 to navigate to the store, 1 for no action, and -1
         * on failure.
         */
        const val PAY_SHOW_PROMOTIONAL_MESSAGE_NO_ACTION_NEEDED = 1 //显示推荐挽回弹框结果：无动作

        const val PAY_SHOW_PROMOTIONAL_MESSAGE_NAVIGATE_TO_STORE = 0 //显示推荐挽回弹框结果：跳转商店

        /**
         * `INIT_ERROR` is -115 and `INIT_FAILED` is -114. The exit codes below span -110 to -113,
         * with `EXIT_FAILED` the lowest offset, at -110.
         */
        const val INIT_ERROR = (LOGIN_BASE - 15)//初始化异常

        const val INIT_FAILED = (LOGIN_BASE - 14)//初始化失败

        const val EXIT_ERROR = (LOGIN_BASE - 13)

        const val EXIT_FAILED = (LOGIN_BASE - 10)

        const val EXIT_NO_DIALOG = (LOGIN_BASE - 11)

        const val EXIT_CANCEL = (LOGIN_BASE - 12)


    }

    interface IAutoLoginLoadingListener {
        fun onLoadingStart()
        fun onLoadingStop()
    }

    interface IGuestBindCallback :INormalCallback

    /**
     * `channelToken` may be null and is then written as a null value by `toResponseMap`.
     * `loginMethod` defaults to null and is then left out of the map entirely.
     */
    data class ChannelLoginResponseEntity(
        val channelToken: String?,
        val uuid: String,
        val isGuest: Boolean,
        val isNewAccount: Boolean,
        val loginMethod: String? = null
    )



    interface IMiHoYoSDKNotifyCallback{
        fun onOpenBind()

        fun onAccountSwitch()

        fun onBindPhoneNotify(uid: String?)

        fun onRealNameNotify(uid: String?)

        fun onBindUserCenterNotify(guestId: String?,aid: String?, token: String?)
    }

    interface ISwitchRoleCallback:INormalCallback

    interface IExitCallback:INormalCallback

    /**
     * Unlike the other callbacks that only extend `INormalCallback`, logout adds a separate cancel
     * path.
     */
    interface ILogoutCallback:INormalCallback{
        fun onCancel()
    }

    data class ComboLoginResponseEntity(
        val channel: ChannelLoginResponseEntity,
        val openId: String,
        val comboToken: String,
        val deviceId: String,
        val channelId: Int,
        val appId: Int,
        val accountType: Int,
        val extensionParams: JSONObject
    ){
        /**
         * Builds a fresh map on each call. The fixed fields go in under snake_case keys, reading
         * token, guest and new-account flags from the nested channel entity.
         */
        fun toResponseMap(): HashMap<String,Any?>{
            val map = HashMap<String,Any?>()
            map["app_id"] = appId
            map["channel_id"] = channelId
            map["channel_token"] = channel.channelToken
            map["account_type"] = accountType
            map["open_id"] = openId
            map["combo_token"] = comboToken
            map["device_id"] = deviceId
            map["guest"] = channel.isGuest
            map["is_new_register"] = channel.isNewAccount
            // Only adds the key when a method is present, so consumers must handle a missing
            // "login_method" key, not just a null value.
            channel.loginMethod?.let { map["login_method"] = it }
            // Extension keys are copied last, so one named like a fixed key, e.g. "open_id",
            // replaces the value set above. `JSONObject.NULL` entries are copied as that object
            // rather than as Kotlin null.
            extensionParams.keys().forEach { key ->
                val value = extensionParams[key]
                map[key] = value
            }
            return map
        }
    }

    /**
     * A separate snapshot returned by `getLoginData`. Unlike the response entity, `channelToken`
     * is non-null here while `isNewAccount` may be null.
     */
    data class LoginData(
        val comboId: Long,
        val openId: String,
        val token: String,
        val heartBeat: Boolean,
        val guest: Boolean,
        val isNewAccount: Boolean?,
        val accountType: Int,
        val channelToken: String,
        val data: String
    )



    fun registerLoginStageListener(listener: ILoginStageListener?)

    fun realInit(callback: IAccountModuleInitCallback)

    /**
     * Default implementation reports failure right away with -999 and a `RuntimeException`, so
     * modules that support it must override it.
     */
    fun safeInit(callback: IAccountModuleInitCallback) = callback.onFailed(PAY_ERROR_COMMON,RuntimeException("safeInit no implementation"))

    fun login(callback: ILoginCallback)

    fun zennoRioLogin(callback: ILoginCallback)

    /**
     * Defaults to no auto-login unless a module overrides it.
     */
    fun canAutoLogin() = false

    fun getLoginData(): LoginData?

    fun logout(callback: ILogoutCallback?)

    fun logoutWithoutConfirm(callback: ILogoutCallback)

    fun getServerId(): String

    fun getAccountId(): String
    fun getAccountType(): String

    fun getRoleId(): String
    fun getRoleLevel(): String
    fun getPassportAppId(): String
    fun switchRole(callback: ISwitchRoleCallback)

    fun guestBindPhone(callback: IGuestBindCallback)

    fun exitGame(callback: IExitCallback)

    fun levelUp()
    fun createRole()

    fun gameReconnection()

    /**
     * Every order field is nullable, and each module decides which it needs. The outcome arrives
     * on exactly one of the `IPayCallback` methods, according to that interface's shape.
     */
    fun pay(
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
    )

    interface IResultCallback {
        fun onResult(result: String?)
    }

    fun registerAutoLoginLoadingListener(listener: IAutoLoginLoadingListener?)

    interface IPayCallback {
        // Success passes a user-data map alongside the message. Failure carries one of the numeric
        // codes above plus the exception.
        fun onSuccess(message: String, orderId: String?, updateUserData: Map<String, Any>)

        fun onFailure(code: Int, e: Exception)

        fun onCancel(message: String?)

        fun onUnknown(message: String?)
    }

    fun setAccount(uid: String?,token: String?,account: String?)

    interface IUserCenterCallback{
        fun onSuccess(message: String)

        fun onFailed(code: Int, message: String)
    }

    /**
     * String identifiers for operations. Within this object each value is distinct.
     */
    object InvokeName{
        const val LOGIN = "login"

        // 游戏重新连接
        const val GAME_RECONNECTION = "game_reconnection"

        const val LOGOUT = "logout"

        const val LOGOUT_WITHOUT_CONFIRM = "logout_without_confirm"

        const val SWITCH_ROLE = "switch_role"

        const val EXIT = "exit"

        const val LEVEL_UP = "level_up"

        const val CREATE_ROLE = "create_role"

        const val PAY = "pay"

        const val HAS_CUSTOMER_SERVICE = "has_customer_service"

        const val HAS_USER_CENTER = "has_user_center"

        const val HAS_FORUM = "has_forum"

        const val HAS_SCAN_FUNC = "has_scan_func"

        const val OPEN_PERSONAL_INFO = "open_personal_info"

        const val OPEN_USER_CENTER = "open_user_center"

        const val OPEN_CUSTOMER_SERVICE = "open_customer_service"

        const val CLOSE_USER_CENTER = "close_user_center"

        const val OPEN_FORUM = "open_forum"

        const val SCAN_CODE = "scan_code"

        const val OPEN_URL_WITH_LOGIN_STATUS = "open_url_with_login_status"

        /* 绑定信息 */
        const val BIND = "bind"//通用绑定
        const val BIND_MOBILE = "bind_mobile"//绑定
        const val BIND_EMAIL = "bind_email"//绑定
        const val BIND_REAL_NAME = "bind_real_name"//绑定
        const val GET_BIND_STATE = "get_bind_state"//查询绑定状态

        /*支付信息*/
        const val GET_PRICE_TIER = "get_price_tier"

        const val GET_PRODUCT_LIST = "get_product_list"

        const val SET_PRODUCTS = "set_products"

        const val SHOW_PROMOTIONAL_MESSAGE = "show_promotional_message"

        /*账户信息*/
        const val SET_ACCOUNT = "set_account"

        const val GET_ACCOUNT_NAME = "get_account_name"

        const val GET_ASTERISK_NAME = "get_asterisk_name"

        const val IS_ACCOUNT_BIND_MOBILE = "is_account_bind_mobile"

        const val IS_ACCOUNT_REAL_NAME = "is_account_real_name"

        const val VERIFY_EMAIL = "verify_email"

        const val INIT = "init"

        const val WILL_ENTER_GAME = "will_enter_game"

        const val ENTER_GAME = "enter_game"

        const val SET_SERVER_ID = "set_server_id"

        const val LIST_GOODS = "list_goods"
    }

    /**
     * Notification identifiers. "logout" is the same string as `InvokeName.LOGOUT`, so code
     * handling both must keep the two objects apart.
     */
    object NotifyEvent{
        const val LOGOUT = "logout"

        //绑定手机
        const val BIND_MOBILE_ACCOUNT = "bind_mobile_account"

        //防沉迷通知
        const val NOTIFY_ANTI_INDULGENCE = "anti_addiction"
        const val NOTIFY_FATIGUE_REMINDER = "fatigue_reminder"

        //错误通知
        const val ERROR = "error"

        //红点通知
        const val NOTIFY_RED_POINT = "info_red_point"

        //游客绑定uid通知
        const val GUEST_BIND_UID = "guest_bind_uid"
        const val REAL_NAME_ACCOUNT = "real_name_account"

        const val DOWNLOAD_OVER = "download_over"


        const val DOWNLOAD_STATE_CHANGE = "download_state_change"
        const val DOWNLOAD_ALL_PROGRESS = "download_all_progress"

    }
    interface IAccountModuleInitCallback:INormalCallback

    interface ILoginStageListener {
        fun onShowLoginView()
    }

    /**
     * Login reports a `ComboLoginResponseEntity` on success, and a code such as -101 or -103 with
     * an exception on failure.
     */
    interface ILoginCallback{
        fun onSuccess(message: String,entity: ComboLoginResponseEntity)

        fun onFailed(code: Int,e: Exception)

        fun onCancel()
    }
}
