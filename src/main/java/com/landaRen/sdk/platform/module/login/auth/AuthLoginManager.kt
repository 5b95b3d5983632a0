/*
 * Decides whether the MYS authorization login entry and screen may be shown, builds and shows that
 * screen, and runs the round trip to the external MYS app. openMYSAuth maps the calling view id to
 * a tracking source type, registers a local-broadcast receiver, then launches the app either
 * through the passport platform or through a direct deep-link intent, depending on
 * MDKInternal.isOpenPassport(). The reply comes back as a broadcast with AUTH_BROADCAST_ACTION,
 * and the receiver routes it to the result handler for the same mode. The receiver and the two
 * report-once flags are singleton state kept for the life of the process.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.APKHelper
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.utilities.APKUtils

object AuthLoginManager {

    /**
     * Only one receiver is held at a time; startMYSAuthReceiver unregisters the old one before
     * replacing it, so repeated openMYSAuth calls do not stack handlers.
     */
    private var receiver: BroadcastReceiver? = null
    /**
     * Report-once guard: each check function still computes and returns its result on every call,
     * but sends its Kibana event only on the first call.
     */
    private var showEntryReported = false
    private var showViewReported = false
    /**
     * The receiver filters on exactly this action, so whatever forwards the app's reply through
     * LocalBroadcastManager must use this same string.
     */
    val AUTH_BROADCAST_ACTION = "mdk.auth.broadcast.action"

    /**
     * The entry is allowed on more sub-channels than the full view: on sub-channel 1,
     * hasAuthLoginEntry can return true while hasAuthLoginView returns false with ChannelId.
     */
    private val showMYSEntryChannelSet = setOf(1, 2)
    private val showMYSViewChannelSet = setOf(2)

    /**
     * The value is reported as "code" in the Kibana events; Succeed (0) is the only value that
     * makes the check functions return true.
     */
    internal enum class FailType(val value: Int) {
        Succeed(0),
        AuthKey(-1),
        ChannelId(-2),
        ServerConfig(-3),
        MYSSupport(-4),
        AlreadyLogin(-5);
    }

    /**
     * Runs three checks in a fixed order: a configured but empty auth key, then the sub-channel
     * against the entry set, then the server switch. For example, with a non-empty key on
     * sub-channel 3, the result is ChannelId with msg "3", and the function returns false.
     */
    @JvmStatic
    fun hasAuthLoginEntry(): Boolean {
        val failType = FailType.Succeed
        var msg = ""
        val gameConfig = MDKConfig.getInstance().gameConfig
        val authKey = gameConfig?.bbsAuthKey
        // The first matching branch wins, so only one reason is reported even when several checks
        // fail.
        val stateCode = when {
            gameConfig != null && (authKey != null && authKey.isEmpty()) -> FailType.AuthKey
            !showMYSEntryChannelSet.contains(SDKInfo.subChannelId()) -> {
                msg = SDKInfo.subChannelId().toString()
                FailType.ChannelId
            }
            !MDKConfig.getInstance().initConfig.isAuthLoginEnable() -> FailType.ServerConfig
            else -> failType
        }

        if (!showEntryReported) {
            // 自动登录入口拉取埋点上报
            MDKKibanaReport.report(
                module = "mys_auth",
                function = "is_show_entry",
                ext = hashMapOf("code" to stateCode.value, "msg" to msg)
            )
            showEntryReported = true
        }

        return stateCode == failType
    }

    /**
     * Uses the same checks as hasAuthLoginEntry, with the narrower channel set and two more. An
     * already stored account is tested first and yields AlreadyLogin. The installed-app support
     * check runs last and puts the cached app version into msg.
     */
    @JvmStatic
    fun hasAuthLoginView(): Boolean {
        val failType = FailType.Succeed
        var msg = ""
        // Any account returned here blocks the view, so the screen is offered only when no account
        // is found.
        val account = MDKAccountManager.getFirstAccount(true)
        val gameConfig = MDKConfig.getInstance().gameConfig

        val authKey = gameConfig?.bbsAuthKey
        val stateCode = when {
            (account != null) -> FailType.AlreadyLogin
            (gameConfig != null && authKey != null && authKey.isEmpty()) -> FailType.AuthKey
            !showMYSViewChannelSet.contains(SDKInfo.subChannelId()) -> {
                msg = SDKInfo.subChannelId().toString()
                FailType.ChannelId
            }
            !MDKConfig.getInstance().initConfig.isAuthLoginEnable() -> FailType.ServerConfig
            !APKHelper.isMYSSupported(ComboApplication.getContext()) -> {
                msg = APKHelper.getCachedMYSVersion()
                FailType.MYSSupport
            }
            else -> failType
        }

        if (!showViewReported) {
            // 自动登录界面拉取显示埋点上报
            MDKKibanaReport.report(
                module = "mys_auth",
                function = "is_show_view",
                ext = hashMapOf("code" to stateCode.value, "msg" to msg)
            )
            showViewReported = true
        }

        return stateCode == failType
    }

    /**
     * Opens the app with a deep link that carries the auth key, this app's label, its package name
     * and its signature. If the app is not supported, the method shows a toast and records a
     * not-installed failure without trying to launch it.
     */
    private fun mdkOpenMYSAuth(activity: Activity, sourceType: String) {
        if (APKHelper.isMYSSupported(ComboApplication.getContext())) {
            val name = activity.applicationInfo
            val appName = activity.packageManager.getApplicationLabel(name)
            val uri = Uri.parse(
                "mihoyobbs://auth?auth_key=${MDKConfig.getInstance().gameConfig.bbsAuthKey}" +
                        "&app_name=$appName" +
                        "&pkg_name=${activity.packageName}" +
                        "&app_sign=${APKUtils.getSignature(activity)}"
            )
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogUtils.e("mys not found", e)
                ReplaceableUIManager.showToast(MDKTools.getString("login_mys_uninstall"))
                MDKKibanaReport.report(
                    module = "mys_auth",
                    function = "open_mys",
                    tkCode = -1,
                    ext = hashMapOf("code" to -1, "msg" to e.message)
                )
                AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_NOT_INSTALL)
            } catch (e: Exception) {
                LogUtils.e("mys open failed", e)
                ReplaceableUIManager.showToast(MDKTools.getString("login_mys_open_fail"))
                MDKKibanaReport.report(
                    module = "mys_auth",
                    function = "open_mys",
                    tkCode = -1,
                    ext = hashMapOf("code" to -2, "msg" to e.message)
                )
                AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_PULL)
            }
        } else {
            ReplaceableUIManager.showToast(MDKTools.getString("login_mys_uninstall"))
            MDKKibanaReport.report(
                module = "mys_auth",
                function = "open_mys",
                ext = hashMapOf("msg" to APKHelper.getCachedMYSVersion())
            )
            AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_NOT_INSTALL)
        }
    }

    /**
     * Only a result_code of "0" counts as success: the ticket and nickname, either of which may be
     * null, go to authInvoke. Any other value, including a missing extra, is treated as a user
     * cancel.
     */
    internal fun mdkReceiveAuthResult(
        intent: Intent,
        sourceType: String,
        authInvoke: (ticket: String?, nickName: String?) -> Unit
    ) {
        val resultCode = intent.getStringExtra("result_code")
        val ticket = intent.getStringExtra("ticket")
        val nickName = intent.getStringExtra("nick_name")
        val map = hashMapOf(
            "module" to "auth_login",
            "function" to "receive_intent",
            "msg" to resultCode
        )
        // The event is recorded before the branch, so every reply is logged, cancels included.
        H5LogProxy.recordEvent(map)
        when (resultCode) {
            "0" -> authInvoke(ticket, nickName)
            else -> {
                ReplaceableUIManager.showToast(MDKTools.getString("login_cancel"))
                AuthTracker.loginFailed(ticket, sourceType, AuthTracker.FAIL_REASON_CANCEL)
            }
        }
    }

    /**
     * Builds the "Login.MiYouSheLogin" interface, wires each named element to presenter actions,
     * and then shows it. The default implementation is registered first so that getInterfaceEvent
     * has an event for this id to return. The elements are then registered on whichever event it
     * returns.
     */
    @JvmStatic
    fun openAuthLoginView() {
        // A single presenter instance backs both the lifecycle and every element callback, so
        // close, agreement and login clicks all act on the same state.
        val lifecyclePresenter = AuthLoginPresenter("Login.MiYouSheLogin")
        val event = object :
            BaseActivityComboUIEvent<AuthLoginPresenter>("Login.MiYouSheLogin") {
            override fun getLifecyclePresenter(): AuthLoginPresenter {
                return lifecyclePresenter
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            // Starts SdkActivity with the "model" extra naming the activity class to host.
            // CLEAR_TOP removes any activities above an existing SdkActivity instance in the task.
            override fun show() {
                val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
                intent.putExtra("model", "com.landaRen.sdk.platform.module.login.auth.AuthLoginActivity")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                MDKConfig.getInstance().activity.startActivity(intent)
            }
        }
        event.registerDefaultUILifecycle(event.getLifecyclePresenter())
        event.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            // Back closes the view through the UI manager by its id rather than finishing the
            // activity directly.
            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface("Login.MiYouSheLogin")
            }
        })
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        // 获取SDK默认的事件分发（包括各种UI界面的事件）
        val defaultEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.MiYouSheLogin")
        // The back element returns to the general login UI, passing this view's id as the caller.
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.BackButton",
                { jsonObj, callback ->
                    LoginManager.getInstance().showLoginUI("Login.MiYouSheLogin")
                }, "", false, null
            )
        )
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.CloseButton",
                { jsonObj, callback ->
                    lifecyclePresenter.onClose()
                }, "", true, null
            )
        )
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.UserAgreementCheckBox",
                { jsonObj, callback ->
                    val checkbox = defaultEvent.elementsManager()
                        .getElement("Login.MiYouSheLogin.UserAgreementCheckBox")
                    // The element's checked state is copied from the JSON "checked" field; a null
                    // payload leaves it unchecked.
                    checkbox.isChecked = jsonObj?.getBoolean("checked") ?: false
                }, "", true, null, 0L
            )
        )
        // The handler does nothing; this element exists only to supply its notice text.
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.UserAgreementTip",
                { jsonObj, callback ->
                }, MDKTools.getString("user_agreement_notice"), true, null
            )
        )
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.UserAgreement",
                { jsonObj, callback ->
                    lifecyclePresenter.onUserAgreementClick()
                }, MDKTools.getString("user_agreement_notice_ua"), true, null
            )
        )
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.UserPrivacy",
                { jsonObj, callback ->
                    lifecyclePresenter.onUserPrivacyClick()
                }, MDKTools.getString("user_agreement_notice_privacy"), true, null
            )
        )
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.MiYouSheLoginButton",
                { jsonObj, callback ->
                    lifecyclePresenter.authLogin()
                }, MDKTools.getString("login_mys_auth"), true, null
            )
        )
        defaultEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Login.MiYouSheLogin.LoginOtherAccountButton",
                { jsonObj, callback ->
                    lifecyclePresenter.otherLoginClick()
                }, MDKTools.getString("login_other"), true, null
            )
        )
        // The view is shown only after all elements are registered. The login reveal is then
        // traced, and LocalPhoneLoginManager.silenceGetPhone() is called.
        ReplaceableUIManager.showUserInterface("Login.MiYouSheLogin")
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_MYS_AUTH, LoginEvent.STAGE_REVEAL)
        LocalPhoneLoginManager.silenceGetPhone()
    }

    /**
     * Hands the launch to the passport platform, passing the auth key, this package, its signature
     * (empty if null), the target package and the supported version. If there is no passport
     * platform, the result is null and nothing happens. Any code other than the two handled below
     * is ignored here.
     */
    private fun passportOpenMYSAuth(activity: Activity, sourceType: String) {
        val result = MDKInternal.passportPlatform()?.openMYSAuth(
            activity,
            MDKConfig.getInstance().gameConfig.bbsAuthKey,
            activity.packageName,
            APKUtils.getSignature(activity) ?: "",
            APKHelper.getMYS_PACKAGE_NAME(),
            APKHelper.getMYSSupportVersion()
        )
        // -20071: app not installed, -20072: app could not be opened
        when (result) {
            -20071 -> {
                ReplaceableUIManager.showToast(MDKTools.getString("login_mys_uninstall"))
                AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_NOT_INSTALL)
                LoginFlowTracker.openMysError(result, "mys not installed")
            }
            -20072 -> {
                ReplaceableUIManager.showToast(MDKTools.getString("login_mys_open_fail"))
                AuthTracker.loginFailed("", sourceType, AuthTracker.FAIL_REASON_PULL)
                LoginFlowTracker.openMysError(result, "open mys failed")
            }
        }
    }

    /**
     * The passport platform's isAuthConfirmed decides success from result_code. On success, the
     * ticket and nickname are exchanged for a login on the current activity. Otherwise the reply
     * is treated as a cancel, just as in the non-passport path.
     */
    internal fun passportReceiveAuthResult(intent: Intent, sourceViewID: String, sourceType: String) {
        val resultCode = intent.getStringExtra("result_code")
        val ticket = intent.getStringExtra("ticket")
        val nickName = intent.getStringExtra("nick_name")
        val map = hashMapOf(
            "module" to "auth_login",
            "function" to "receive_intent",
            "msg" to resultCode
        )
        H5LogProxy.recordEvent(map)
        if (MDKInternal.passportPlatform()?.isAuthConfirmed(resultCode) == true) {
            MDKInternal.passportPlatform()?.loginByAuthTicket(
                ComboApplication.getCurrentActivity(),
                ticket,
                nickName,
                object: ILoginCallback {
                    override fun onSuccess(account: Account?) {
                        AuthTracker.loginSucceed(ticket, sourceType)
                        // When the account needs the real-person step, the login result is not
                        // delivered here. passportRealPeron gets two callbacks: the first closes
                        // the source view, and the second re-shows the login UI for it.
                        if (account?.needRealPerson == true) {
                            RealPersonManager.passportRealPeron(
                                {
                                    ReplaceableUIManager.closeUserInterface(sourceViewID)
                                }, {
                                    LoginManager.getInstance().reShowLoginUI(sourceViewID)
                                })
                        } else {
                            // The aid and token are handed to LoginManager before the source view
                            // is closed.
                            LoginManager.getInstance()
                                .loginResult(account?.aid, account?.tokenStr, false)
                            ReplaceableUIManager.closeUserInterface(sourceViewID)
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                        AuthTracker.loginFailed(ticket, sourceType, AuthTracker.FAIL_REASON_TOKEN_REQUEST)
                        LoginFlowTracker.passportResponseErrorReport(code, msg)
                    }

                    // On cancel, the source view is re-shown only when it is no longer on the UI
                    // stack, which avoids a duplicate copy.
                    override fun onCancel(code: Int) {
                        if (!UIStack.contains(sourceViewID)) {
                            ReplaceableUIManager.showUserInterface(sourceViewID)
                        }
                    }
                })

        } else {
            ReplaceableUIManager.showToast(MDKTools.getString("login_cancel"))
            AuthTracker.loginFailed(ticket, sourceType, AuthTracker.FAIL_REASON_CANCEL)
        }
    }

    private fun startMYSAuthReceiver(
        sourceViewID: String,
        sourceType: String,
        authInvoke: (ticket: String?, nickName: String?) -> Unit
    ) {
        receiver?.let {
            LocalBroadcastManager.getInstance(ComboApplication.getContext())
                .unregisterReceiver(it)
        }
        // The delayed task reads isOpenPassport() when it runs, not when the app was opened. The
        // routing therefore follows the current mode.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Handle the auth result on the main thread after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    if (MDKInternal.isOpenPassport()) {
                        passportReceiveAuthResult(intent, sourceViewID, sourceType)
                    } else {
                        mdkReceiveAuthResult(intent, sourceType, authInvoke)
                    }
                }, 200)
            }
        }
        LocalBroadcastManager.getInstance(ComboApplication.getContext()).registerReceiver(
            receiver!!,
            IntentFilter(AUTH_BROADCAST_ACTION)
        )
    }

    /**
     * Only the host is compared, so any scheme or path with host "auth" passes. A null uri gives a
     * null host and returns false.
     */
    fun isValidAuthLink(uri: Uri?): Boolean {
        return uri?.host == "auth"
    }

    fun openMYSAuth(
        activity: Activity,
        sourceViewID: String,
        authInvoke: (ticket: String?, nickName: String?) -> Unit
    ) {
        // Unknown view ids get an empty source type, and the flow still continues with it.
        val sourceType = when (sourceViewID) {
            "Login.MiYouSheLogin" -> AuthTracker.SOURCE_VIEW_AUTH
            "Login.AccountLogin" -> AuthTracker.SOURCE_VIEW_ACCOUNT
            "Login.PhoneLogin" -> AuthTracker.SOURCE_VIEW_CAPTCHA
            else -> ""
        }

        // The receiver is registered before the launch, so a listener is in place before any reply
        // can come back.
        startMYSAuthReceiver(sourceViewID, sourceType, authInvoke)
        if (MDKInternal.isOpenPassport()) {
            passportOpenMYSAuth(activity, sourceType)
        } else {
            mdkOpenMYSAuth(activity, sourceType)
        }
    }

    /**
     * Unregisters the current receiver, if any, so later auth broadcasts are no longer handled.
     */
    fun stopMYSAuthReceiver() {
        receiver?.let {
            LocalBroadcastManager.getInstance(ComboApplication.getContext())
                .unregisterReceiver(it)
        }
    }
}
