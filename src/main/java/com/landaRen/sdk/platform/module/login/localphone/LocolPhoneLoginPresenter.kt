/*
 * Runs the one-tap local-phone login screen. `login` first requires the user-agreement checkbox to
 * be ticked, or shows an agreement alert whose callback ticks it. It then records a stage event
 * and calls the passport platform's `oneKeyLogin`. The callback routes the result: success goes to
 * real-person verification or to `LoginManager`, cancel re-shows the screen, and failures show
 * toasts and may fall back to the login home page. `traceSource` is the only mutable state; it is
 * attached to every exit event, so `setSource` must run before the user leaves the screen.
 */
package com.landaRen.sdk.platform.module.login.localphone

import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.view.BackViewStack
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode

class LocolPhoneLoginPresenter(currentInterfaceId: String) : BaseInterfacePresenter(
    currentInterfaceId
) {
    @JvmField
    var traceSource: String = LocalPhoneConstants.OTHER

    /**
     * These error categories are sent as the "code" value in failure trace events; they are
     * instance fields, not companion constants.
     */
    @JvmField
    val ERROR_SHANYAN = 1
    @JvmField
    val ERROR_PASSPORT = 2
    @JvmField
    val ERROR_NETWORK = 3
    @JvmField
    val ERROR_OTHER = 4

    private fun localPhoneLogin() {
        val internal = MDKInternal.passportPlatform()
        // If `passportPlatform()` returns null, the safe call skips the login entirely, so no
        // callback fires and no result or failure is traced.
        internal?.oneKeyLogin(
            ComboApplication.getCurrentActivity(),
            object : ILoginCallback {
                override fun onSuccess(account: Account?) {
                    MDKInternalTracker.traceOneKeyLogin(
                        ONEKEY_LOGIN_STAGE_LOGIN_SUCCESS
                    )
                    // A null account takes the else branch, passing null aid and token to
                    // `loginResult`.
                    if (account != null && account.needRealPerson) {
                        // The first lambda closes this screen; the second asks `LoginManager` to
                        // show the login UI again.
                        RealPersonManager.passportRealPeron({
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }, {
                            LoginManager.getInstance().reShowLoginUI(currentInterfaceId)
                        })
                    } else {
                        LoginManager.getInstance().loginResult(
                            account?.aid,
                            account?.tokenStr,
                            false
                        )
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }
                }

                override fun onCancel(code: Int) {
                    // The screen may have left `UIStack` while the one-tap flow ran; checking
                    // first avoids pushing it a second time.
                    if (!UIStack.contains(currentInterfaceId)) {
                        ReplaceableUIManager.showUserInterface(currentInterfaceId)
                    }
                    // Cancels are always reported as `ERROR_OTHER`, with the integer cancel code
                    // placed under "message".
                    MDKInternalTracker.traceOneKeyLogin(
                        ONEKEY_LOGIN_STAGE_LOGIN_FAILED,
                        hashMapOf<String, Any?>("code" to ERROR_OTHER, "message" to code)
                    )
                }

                override fun onFailed(code: Int, msg: String) {
                    // -20022 re-shows the screen with a positive toast, and -3201 only shows a
                    // toast. Every other code downgrades the local-phone login and jumps to the
                    // login home page with no back entry.
                    when (code) {
                        -20022 -> {
                            if (!UIStack.contains(currentInterfaceId)) {
                                ReplaceableUIManager.showUserInterface(currentInterfaceId)
                            }
                            ReplaceableUIManager.showToast(
                                MDKTools.getString("change_password_success"),
                                "positive"
                            )
                        }
                        -3201 -> ReplaceableUIManager.showToast(PassportBridge.toastMessage(code, msg))
                        else -> {
                            LocalPhoneLoginManager.downGrade(code, msg)
                            ReplaceableUIManager.showToast(
                                MDKTools.getString("auth_login_shanyan_error")
                            )
                            otherLogin(false)
                        }
                    }
                    // The category is chosen independently of the branch above. For example,
                    // -20064 gives `ERROR_SHANYAN` (1) and a code that `isNetWorkError` accepts
                    // gives `ERROR_NETWORK` (3). Every other code, including -20022 and -3201,
                    // stays `ERROR_PASSPORT` (2).
                    var errorCode = ERROR_PASSPORT
                    if (code == -20064) {
                        errorCode = ERROR_SHANYAN
                    } else if (ErrorCode.isNetWorkError(code)) {
                        errorCode = ERROR_NETWORK
                    }
                    // 上报本机一键登录失败
                    MDKInternalTracker.traceOneKeyLogin(
                        ONEKEY_LOGIN_STAGE_LOGIN_FAILED,
                        hashMapOf<String, Any?>("code" to errorCode, "message" to msg)
                    )

                    LoginFlowTracker.passportResponseErrorReport(code, msg)
                }

            })
    }

    private fun otherLogin(needBack: Boolean) {
        // With `needBack` true, back navigation from the home page returns to this screen; false
        // clears any earlier back target.
        if (needBack) {
            BackViewStack.backStackView = (currentInterfaceId)
        } else {
            BackViewStack.backStackView = (null)
        }
        LoginManager.getInstance().showLoginHomePage(currentInterfaceId)
    }

    private fun updateCheck(isCheck: Boolean) {
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(currentInterfaceId)
        // `login` reads this same element id, so the checkbox state set here decides whether
        // `login` proceeds directly.
        val element = interfaceEvent.elementsManager().getElement("Login.FlashLogin.UserAgreementCheckBox")
        element.isChecked = (isCheck)
        val list = ArrayList<ComboElement>()
        list.add(element)
        // The element is changed locally, then pushed to the UI in a one-item list. A message of
        // type 3 follows, carrying JSON such as {"id":…, "status_name":"is_checked",
        // "status_value":"true"}.
        interfaceEvent.updateUI(list)
        val para = GsonUtils.toString(
            mutableMapOf(
                "id" to element.id,
                "status_name" to "is_checked",
                "status_value" to isCheck.toString()
            )
        )
        interfaceEvent.notifyMessage(
            3,
            para
        )
    }


    /***
     * 点击登录
     */
    fun login() {
        val canLogin = ReplaceableUIManager.getInterfaceEvent(currentInterfaceId)
            .elementsManager()
            .getElement("Login.FlashLogin.UserAgreementCheckBox").isChecked

        if (canLogin) {
            MDKInternalTracker.traceOneKeyLogin(ONEKEY_LOGIN_STAGE_LOGIN)
            localPhoneLogin()
        } else {
            // Protocol name and URL come from `getLocalPhoneInfo()` and may be null. The trailing
            // lambda ticks the box and then repeats the same trace-and-login steps as the checked
            // path.
            AgreeAlertManager.showOneKeyAgreeAlert(
                LocalPhoneLoginManager.getLocalPhoneInfo()?.protocolName,
                LocalPhoneLoginManager.getLocalPhoneInfo()?.protocolUrl
            ) {
                updateCheck(isCheck = true,)
                MDKInternalTracker.traceOneKeyLogin(ONEKEY_LOGIN_STAGE_LOGIN)
                localPhoneLogin()
            }
        }
    }


    fun onClose() {
        // "Login.ProtocolReConfirm" is closed as well, so no confirmation screen stays open after
        // exiting. The exit is then traced with reason CANCEL.
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        ReplaceableUIManager.closeUserInterface("Login.ProtocolReConfirm")
        MDKInternalTracker.traceOneKeyLogin(
            ONEKEY_LOGIN_STAGE_EXIT,
            hashMapOf<String, Any?>("reason" to LocalPhoneConstants.CANCEL, "source" to traceSource)
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Each creation resets the checkbox to unchecked, so agreement is never carried over from
        // an earlier display.
        updateCheck(false)

    }

    fun onOperatorAgreementClick() {
        // When no local phone info or URL exists, an empty string is passed as the page to load.
        WebManager.getInstance().load(LocalPhoneLoginManager.getLocalPhoneInfo()?.protocolUrl ?: "", "", null, 2, "", false)
    }

    fun onUserAgreementClick() {
        WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false)
    }

    fun onUserPrivacyClick() {
        WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false)
    }

    /**
     * Unlike the fallback after a failed login, this keeps this screen as the back target.
     */
    fun otherLoginClick() {
        MDKInternalTracker.traceOneKeyLogin(
            ONEKEY_LOGIN_STAGE_EXIT,
            hashMapOf<String, Any?>("reason" to LocalPhoneConstants.CHANGE, "source" to traceSource)
        )
        otherLogin(true)
    }

    fun setSource(source: String) {
        traceSource = source
    }

    /**
     * Stage numbers passed to `traceOneKeyLogin`: 3 on login click, 4 on success, 5 on failure or
     * cancel, and 6 on exit.
     */
    companion object {
        private const val ONEKEY_LOGIN_STAGE_EXIT = 6           // 退出
        private const val ONEKEY_LOGIN_STAGE_LOGIN = 3         // 点击登录
        private const val ONEKEY_LOGIN_STAGE_LOGIN_SUCCESS = 4 // 登录成功
        private const val ONEKEY_LOGIN_STAGE_LOGIN_FAILED = 5  // 登录失败
    }
}
