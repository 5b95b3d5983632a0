/*
 * Decides whether local-phone one-key login may be offered, fetches the device's own phone number
 * through the passport platform, and builds and shows the replaceable "Login.FlashLogin" screen.
 * On first use, the init block checks whether the manufacturer is blacklisted. That flag and its
 * timeout then shape getLocalPhoneTimeout, isLocalPhoneEntryShow and the source tags that are
 * reported. getPhoneAndOneKeyLogin reuses a number already cached in PorteInfo; otherwise it shows
 * a loading UI and fetches one, opening the screen on success or falling back through downGrade on
 * failure. openLocalPhoneLoginView stores the number, registers the layer and every element, and
 * only then shows the interface.
 */
package com.landaRen.sdk.platform.module.login.localphone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.UIManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.OneKeyLoginEvent
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.login.shanyan.ShanyanUtils

/**
 * 本机号码预取、本机号码登录页面拉起
 */
object LocalPhoneLoginManager {

    /**
     * Set only in init, and only when the manufacturer check reports inBlackList; nothing here
     * resets it.
     */
    private var isSpecialDevice: Boolean = false // 获取当前设备是否属于特殊设备
    /**
     * Copied from the manufacturer check. getLocalPhoneTimeout returns it unchanged for special
     * devices, without the positive-value check it applies to the configured timeout.
     */
    private var specialDeviceTimeout: Int = 0     // 特殊设备取号超时时间，默认为 0，仅特殊设备有意义
    /**
     * Written only by openLocalPhoneLoginView, so it holds the number of the last screen shown
     * rather than the PorteInfo cache; downGrade does not clear it.
     */
    private var localPhoneInfo: OneKeyLoginInfo? = null  // 预取本机号码成功后的信息
    /**
     * Guards hasOpen so that the is_enable report is sent once for the life of this object,
     * however often hasOpen is called.
     */
    private var hasOpenReported = false

    // 本机号码 check 结果
    enum class CheckResult(private val value: Int) {
        /**
         * hasOpen reports the chosen constant's int as "code". It assigns only SUCCEED,
         * PASSPORT_CLOSE or SERVER_CONFIG_CLOSE.
         */
        SUCCEED(0),
        PASSPORT_CLOSE(-1),
        DOWN_GRADE(-2),
        ALREADY_LOGIN(-3),
        SERVER_CONFIG_CLOSE(-4);

        fun getValue(): Int {
            return value
        }
    }

    /**
     * In seconds. Used whenever the device is not special and the config gives no positive value.
     */
    const val LOCAL_PHONE_LOGIN_TIMEOUT = 4 // 默认取号超时时间，为 4s

    /**
     * Runs once, on the object's first access. With passport off, the device stays non-special
     * with timeout 0, and no report is sent.
     */
    init {
        if (!MDKInternal.isOpenPassport()) {
            // 未开启 Passport，不检查特殊设备
        } else {
            // The result may be null; the safe calls then keep the defaults, and the report
            // carries a null msg.
            val manufacturerCheckResult = PorteBoxConfigManager.checkManufacturer()
            if (manufacturerCheckResult?.inBlackList == true) {
                // 在黑名单中，打开特殊设备
                isSpecialDevice = true
                specialDeviceTimeout = manufacturerCheckResult.timeout
            }
            // Sent whether or not the device is blacklisted, so the raw check result is always
            // visible.
            MDKKibanaReport.report(
                "onekey",
                "check_black_list",
                0,
                "",
                mapOf("stage" to "result", "msg" to manufacturerCheckResult?.toString())
            )
        }

    }

    /**
     * 获取网络类型
     *
     * @return NetworkType 枚举类型
     */
    private val networkType: NetworkType
        get() {
            // 默认为无网络
            var networkType = NetworkType.UNKNOWN

            // 小于 Android M 的系统不兼容校验
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below Android M this stays UNKNOWN, so the special-device branch of
                // isLocalPhoneEntryShow can never show the entry there.
                return networkType
            }

            // Any exception is swallowed and the getter returns UNKNOWN.
            try {
                val cm = ComboApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                cm?.activeNetwork?.let {
                    // This return leaves the whole getter through the inline let lambda, yielding
                    // UNKNOWN when capabilities are missing.
                    val networkCapabilities = cm.getNetworkCapabilities(it) ?: return networkType
                    // 判断网络是否联网
                    if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return networkType
                    }
                    when {
                        // Cellular is tested first, so a network that reports both cellular and
                        // Wi-Fi counts as MOBILE. Any other transport leaves UNKNOWN.
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            networkType = NetworkType.MOBILE
                        }
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            networkType = NetworkType.WIFI
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
            }

            return networkType
        }

    /**
     * 获取本机号码信息并拉起本机号码登录页面
     *
     * @param fromLocalPhoneEntry 是否从一键登录页面拉起
     */
    @JvmStatic
    fun getPhoneAndOneKeyLogin(fromLocalPhoneEntry: Boolean) {
        // A cached number opens the screen at once, with no loading UI and no timeout. The return
        // skips the fetch below.
        PorteInfo.obtainOneKeyLoginInfo()?.let { loginInfo ->
            openLocalPhoneLoginView(loginInfo, fromLocalPhoneEntry)
            return
        }

        // 设置取号超时时间
        val timeout: Int = getLocalPhoneTimeout()
        MDKKibanaReport.report(
            "onekey",
            "show_pre_loading",
            0,
            "",
            mapOf("msg" to timeout)
        )
        // Shown before the asynchronous fetch; each callback branch closes it before doing
        // anything else.
        UIManager.showPreLoading()

        MDKInternal.passportPlatform()?.oneKeyLoginGetPhone(
            object : IOneKeyLoginGetPhoneCallback {
                // Order on failure: close loading, reset the cache through downGrade, optionally
                // close the login UI and toast, open a fallback login, then trace.
                override fun onFailed(code: Int, msg: String) {
                    MDKKibanaReport.report(
                        "onekey",
                        "close_pre_loading"
                    )
                    UIManager.closePreLoading()
                    // 调用取号失败后，调用降级逻辑
                    downGrade(code, msg)

                    // Only entry-initiated attempts close the current login UI and tell the user
                    // that one-key login failed.
                    if (fromLocalPhoneEntry) {
                        LoginManager.getInstance().closeLoginUI()
                        ReplaceableUIManager.showToast(MDKTools.getString("auth_login_shanyan_error"))
                    }

                    // 降级到账密登录或者短信登录
                    if (!MDKConfig.getInstance().initConfig.isNormal) {
                        // initConfig.isNormal false leads to account/password login; true leads to
                        // SMS phone login.
                        LoginManager.getInstance().accountLogin(null)
                    } else {
                        LoginManager.getInstance().phoneLogin(null)
                    }

                    // The tag is BLACK_LIST only for an entry-initiated attempt on a blacklisted
                    // device. Every other failure is tagged NO_LIST.
                    val button = if (fromLocalPhoneEntry && isSpecialDevice) {
                        LocalPhoneConstants.BLACK_LIST
                    } else {
                        LocalPhoneConstants.NO_LIST
                    }
                    // "op" carries the timeout recomputed by getLocalPhoneTimeout; "reason" joins
                    // the failure code and message.
                    MDKInternalTracker.traceOneKeyLogin(
                        OneKeyLoginEvent.STAGE_CALL,
                        hashMapOf<String, Any?>(
                            "op" to getLocalPhoneTimeout(),
                            "source" to button,
                            "reason" to StringUtils.safeFormat("code:%s msg:%s", code, msg),
                            "result" to "fail"
                        )
                    )
                }

                // Success only closes loading and opens the screen. The reveal trace is sent
                // inside openLocalPhoneLoginView.
                override fun onSuccess(phoneInfo: OneKeyLoginInfo) {
                    // 关闭 Loading 框
                    UIManager.closePreLoading()
                    openLocalPhoneLoginView(phoneInfo, fromLocalPhoneEntry)
                }
            },
            timeout
        )
    }

    /**
     * 检查本机号码预取、拉起条件是否成熟
     */
    @JvmStatic
    fun hasOpen(): Boolean {
        // Checks only the passport switch and server config, not whether a number was fetched;
        // isGetPhoneSucceed covers that.
        var code = CheckResult.SUCCEED
        // 判断 Passport-SDK 是否开启，passport-SDK 未开启，直接返回
        if (!MDKInternal.isOpenPassport()) {
            code = CheckResult.PASSPORT_CLOSE
        } else if (MDKConfig.getInstance().initConfig.isLocalPhoneLoginOpen() != true) {
            code = CheckResult.SERVER_CONFIG_CLOSE
        }

        // The first call's result is the only one reported; later calls return a fresh result
        // silently.
        if (!hasOpenReported) {
            MDKKibanaReport.report(
                "onekey",
                "is_enable",
                0,
                "",
                mapOf("code" to code.getValue())
            )
            hasOpenReported = true
        }
        return code == CheckResult.SUCCEED
    }


    /**
     * 本机号码是否可拉起
     *
     * @return 本机号码是否可以拉起
     */
    @JvmStatic
    fun isGetPhoneSucceed(): Boolean {
        // 未开启 Passport，不能拉起本机号码登录
        if (!MDKInternal.isOpenPassport()) {
            return false
        }

        // True only while PorteInfo holds a fetched number; downGrade clears it, which turns this
        // back to false.
        return PorteInfo.obtainOneKeyLoginInfo() != null
    }


    /**
     * 本机号码一键登录入口是否展示
     *
     * @return 本机号码入口展示
     */
    @JvmStatic
    fun isLocalPhoneEntryShow(): Boolean {
        if (!MDKInternal.isOpenPassport()) {
            return false
        }

        // isLocalPhoneLoginOpen is nullable; here null counts as closed, whereas silenceGetPhone
        // only stops on an explicit false.
        if (MDKConfig.getInstance().initConfig.isLocalPhoneLoginOpen() != true) {
            return false
        }

        // 根据 getPhone 结果判断
        if (isGetPhoneSucceed()) {
            return true
        }

        // 特殊设备且网络类型是蜂窝时，展示入口
        if (isSpecialDevice && networkType == NetworkType.MOBILE) {
            // Blacklisted devices on cellular get the entry even without a cached number. Any
            // fetch then uses specialDeviceTimeout.
            MDKKibanaReport.report(
                "onekey",
                "is_local_entry_show",
                0,
                "",
                mapOf("code" to "true", "msg" to "special_device")
            )
            return true
        }

        // Only the special-device and negative outcomes are reported; a true result from the cache
        // is returned without a report.
        MDKKibanaReport.report(
            "onekey",
            "is_local_entry_show",
            0,
            "",
            mapOf("code" to "false", "msg" to "no_phone_info")
        )
        return false
    }

    private fun openLocalPhoneLoginView(
        phoneInfo: OneKeyLoginInfo,
        fromLocalPhoneEntry: Boolean
    ) {
        // For example, an entry tap on a blacklisted device gives BUTTON_BLACK, a normal device
        // gives BUTTON, and openOneKeyLogin (false) gives OTHER.
        val button = if (fromLocalPhoneEntry) {
            if (isSpecialDevice) LocalPhoneConstants.BUTTON_BLACK
            else LocalPhoneConstants.BUTTON
        } else {
            LocalPhoneConstants.OTHER
        }

        // Stored before the elements are built, because the slogan, phone and protocol texts read
        // from this field.
        localPhoneInfo = phoneInfo
        // 本机号码登录页面
        val presenter = LocolPhoneLoginPresenter("Login.FlashLogin")
        presenter.setSource(button)
        // The layer's show() starts SdkActivity and names LocalPhoneLoginActivity in the "model"
        // extra; closeActivity simply finishes the given activity.
        val layer = object :
            BaseActivityComboUIEvent<LocolPhoneLoginPresenter>("Login.FlashLogin") {
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override fun show() {
                val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
                intent.putExtra(
                    "model",
                    "com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginActivity"
                )
                // CLEAR_TOP finishes activities above an existing SdkActivity in the task instead
                // of stacking another one.
                intent.flags = (
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                MDKConfig.getInstance().activity.startActivity(intent)
            }

            override fun getLifecyclePresenter(): LocolPhoneLoginPresenter {
                return presenter
            }
        }

        // The lifecycle is bound to the same presenter that the element click callbacks below call
        // into.
        layer.registerDefaultUILifecycle(layer.getLifecyclePresenter())
        layer.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                // Back closes the interface by id instead of finishing the activity directly.
                ReplaceableUIManager.closeUserInterface("Login.FlashLogin")
            }
        })

        // The default is registered first; the elements are then added to whatever view
        // getInterfaceEvent returns for the same id.
        ReplaceableUIManager.registerDefaultInterfaceImpl(layer)
        val view = ReplaceableUIManager.getInterfaceEvent("Login.FlashLogin")

        // 是否显示返回按钮。若账号为null, 则不显示返回按钮
        val account = MDKAccountManager.getFirstAccount(false)
        // The back button is visible only when a saved account exists; clicking it reopens the
        // login UI with "Login.FlashLogin" as argument.
        val isShowBackButton: Boolean = account != null
        val backButtonElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.BackButton",
            { _, _ ->
                val loginManager = LoginManager.getInstance()
                loginManager.showLoginUI("Login.FlashLogin")
            },
            "",
            isShowBackButton,
            null
        )
        view.elementsManager().registerElement(backButtonElement)

        //关闭按钮，默认存在
        val closeButtonElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.CloseButton",
            { _, _ ->
                presenter.onClose()
            },
            "",
            true,
            null
        )
        view.elementsManager().registerElement(closeButtonElement)

        //slogan
        val sloganText = MDKTools.getString("auth_login_slogan")
        //运营商类型
        val operator = when (localPhoneInfo?.telecom) {
            "CMCC" -> StringUtils.safeFormat(
                sloganText,
                MDKTools.getString("auth_login_cmcc")
            )
            "CUCC" -> StringUtils.safeFormat(
                sloganText,
                MDKTools.getString("auth_login_cucc")
            )
            "CTCC" -> StringUtils.safeFormat(
                sloganText,
                MDKTools.getString("auth_login_ctcc")
            )
            else -> ""
        }
        //slogan文本
        val sloganElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.SloganText",
            { _, _ ->
            },
            operator,
            true,
            null
        )
        // Only CMCC, CUCC and CTCC fill the slogan; for example, "CUCC" formats auth_login_slogan
        // with auth_login_cucc. Any other telecom, or none, gives an empty slogan.
        view.elementsManager().registerElement(sloganElement)

        //手机号文本
        val phoneElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.PhoneText",
            { _, _ ->
            },
            localPhoneInfo?.number.orEmpty(),
            true,
            null
        )
        // A null number shows as an empty string.
        view.elementsManager().registerElement(phoneElement)

        //用户协议勾选框
        val userAgreementCheckBoxElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.UserAgreementCheckBox",
            { jsonObject, _ ->
                view.elementsManager()
                    .getElement("Login.FlashLogin.UserAgreementCheckBox")
                    .isChecked = jsonObject?.getBoolean("checked") ?: false
            },
            "",
            true,
            null,
            0L
        )
        // The click payload's "checked" value is copied onto the registered checkbox element; a
        // null payload unchecks it.
        view.elementsManager().registerElement(userAgreementCheckBoxElement)

        //用户协议提示
        val userAgreementTip = MDKTools.getString("auth_login_ua")
        val userAgreementTipElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.UserAgreementTip",
            { _, _ ->
            },
            userAgreementTip,
            true,
            null
        )
        view.elementsManager().registerElement(userAgreementTipElement)

        //用户协议
        val userAgreement = MDKTools.getString("user_agreement_notice_ua")
        val userAgreementElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.UserAgreement",
            { _, _ ->
                presenter.onUserAgreementClick()
            },
            userAgreement,
            true,
            null
        )
        view.elementsManager().registerElement(userAgreementElement)

        //隐私条款
        val userPrivacy = MDKTools.getString("user_agreement_notice_privacy")
        val userPrivacyElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.UserPrivacy",
            { _, _ ->
                presenter.onUserPrivacyClick()
            },
            userPrivacy,
            true,
            null
        )
        view.elementsManager().registerElement(userPrivacyElement)

        //运营商协议
        val operatorAgreement = StringUtils.safeFormat(
            MDKTools.getString("auth_login_protocol"), localPhoneInfo?.protocolName ?: ""
        )
        val operatorAgreementElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.TelecomProtocol",
            { _, _ ->
                presenter.onOperatorAgreementClick()
            },
            operatorAgreement,
            true,
            null
        )
        // The protocol name is substituted into auth_login_protocol, or an empty string when it is
        // absent.
        view.elementsManager().registerElement(operatorAgreementElement)

        //本机号码登录
        val loginButtonText = MDKTools.getString("auth_login")
        val buttonElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.FlashLoginButton",
            { _, _ ->
                presenter.login()
            },
            loginButtonText,
            true,
            null
        )
        view.elementsManager().registerElement(buttonElement)

        //其它登录方式
        val other = MDKTools.getString("login_other")
        val otherElement = ComboElementFactory.baseElement(
            "Login.FlashLogin.LoginOtherAccountButton",
            { _, _ ->
                presenter.otherLoginClick()
            },
            other,
            true,
            null
        )
        view.elementsManager().registerElement(otherElement)

        // Shown only after every element is registered, so the UI finds all of them when it
        // appears.
        ReplaceableUIManager.showUserInterface("Login.FlashLogin")

        //展示本机号码登录页数据上报
        MDKInternalTracker.traceOneKeyLogin(
            OneKeyLoginEvent.STAGE_REVEAL,
            hashMapOf<String, Any?>("source" to button)
        )
    }

    /**
     * Never fetches: it opens only from cached info, with source OTHER. A missing number is just
     * reported with -1.
     */
    @JvmStatic
    fun openOneKeyLogin() {
        val phoneInfo = PorteInfo.obtainOneKeyLoginInfo()
        if (null != phoneInfo) {
            openLocalPhoneLoginView(phoneInfo, false)
        } else {
            MDKKibanaReport.report(
                "onekey",
                "open_onekey_login",
                -1,
                "phoneInfo is null"
            )
        }
    }

    /**
     * 取号失败降级：重置本机号码信息并上报
     */
    fun downGrade(code: Int, msg: String) {
        // Clearing the cache makes isGetPhoneSucceed false and forces the next
        // getPhoneAndOneKeyLogin or silenceGetPhone call to fetch again.
        PorteInfo.resetOneKeyLoginInfo()
        // Code -20065 is logged as an operator downgrade with status 0; every other code is logged
        // with -1 plus its code and message.
        if (-20065 == code) {
            MDKKibanaReport.report(
                "onekey", "down_grade", 0, "operator downgrade"
            )
        } else {
            MDKKibanaReport.report(
                "onekey",
                "down_grade",
                -1,
                "",
                mapOf("code" to code, "msg" to msg)
            )
        }
    }

    /**
     * 获取本机号码
     *
     * @return OneKeyLoginInfo 本机账号信息
     */
    fun getLocalPhoneInfo(): OneKeyLoginInfo? {
        return localPhoneInfo
    }

    /**
     * 获取本机号码拉取的超时时间
     * 获取配置中的取号超时时间，兜底为 4s
     * @return 超时时间，默认 4 秒
     */
    fun getLocalPhoneTimeout(): Int {
        // Examples: a blacklisted device with timeout 6 gets 6. Otherwise a config value "8" gives
        // 8. A missing key gives "null", which toIntOrNull turns into null, so the result is 4;
        // "0" or "-3" also fall back to 4.
        if (isSpecialDevice()) {
            return specialDeviceTimeout
        }
        val timeout = ConfigCenter.prodConfig().config["get_local_phone_timeout"].toString().toIntOrNull()

        return if (timeout != null && timeout > 0) timeout else LOCAL_PHONE_LOGIN_TIMEOUT
    }

    /**
     * 获取SIM卡数量
     *
     * @return SIM 卡数量，未开启 Passport 时返回 -1
     */
    fun getSimCount(): Int {
        // -1 distinguishes "passport off" from a real SIM count reported by ShanyanUtils.
        return if (MDKInternal.isOpenPassport()) {
            ShanyanUtils.simCount
        } else {
            -1
        }
    }

    /**
     * 获取当前设备是否属于特殊设备
     *
     * @return true：属于 false：不属于
     */
    fun isSpecialDevice(): Boolean {
        return isSpecialDevice
    }

    /**
     * 静默获取本机号码
     *
     */
    fun silenceGetPhone() {
        if (!MDKInternal.isOpenPassport()) {
            // 未开启 Passport
            return
        }

        // Only an explicit false stops here; a null config value still lets the prefetch proceed.
        if (false == MDKConfig.getInstance().initConfig.isLocalPhoneLoginOpen()) {
            return
        }

        // 判断是否已取到手机号码信息，取到本机号码，则不需要再执行后续逻辑
        if (null != PorteInfo.obtainOneKeyLoginInfo()) {
            // A number already cached makes the prefetch unnecessary.
            return
        }

        // No callback is passed, so no UI or fallback follows this fetch; it uses the same timeout
        // rule as interactive fetches.
        MDKInternal.passportPlatform()?.oneKeyLoginGetPhone(null, getLocalPhoneTimeout())
    }
}
