/*
 * Runs a one-key local-phone login screen. On construction it builds a LocalPhoneLoginLayout,
 * reads the entry source from the intent and wires the layout's actions. A login click needs the
 * agreement accepted, either already checked or through an alert, before it calls the passport
 * platform's oneKeyLogin. The callback then finishes the host, starts real-person verification,
 * reopens one-key login, or shows a toast and falls back to another login method. Back, close and
 * other-login actions go through LoginManager, and each agreement link opens in WebManager.
 */
package com.landaRen.sdk.platform.module.login.localphone

import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.OneKeyLoginEvent
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode

/**
 * 显示一键登录的activity
 */
@Deprecated("使用plugin ui重构")
class OldLocalPhoneLoginActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseActivity(sdkActivity, intent) {

    /**
     * These values become the "code" field of STAGE_LOGIN_FAILED traces: SHANYAN for -20064,
     * NETWORK when ErrorCode reports a network error, PASSPORT for any other failure, and OTHER
     * for a cancel.
     */
    private val ERROR_SHANYAN = 1
    private val ERROR_PASSPORT = 2
    private val ERROR_NETWORK = 3
    private val ERROR_OTHER = 4

    //从哪里进入sdk的
    private var traceSource = LocalPhoneConstants.OTHER

    private var mLayout: LocalPhoneLoginLayout?=null

    init {
        // bindPhone is true when MDKAccountManager.getFirstAccount(false) returns an account, and
        // the layout receives it as a constructor argument.
        val bindPhone =
            MDKAccountManager.getFirstAccount(false) != null
        mLayout = LocalPhoneLoginLayout(sdkActivity, bindPhone)
        sdkActivity.setContentView(mLayout)
        // This falls back to OTHER when the intent has no extras or no source key, and the value
        // is sent as "source" in cancel traces.
        traceSource = intent.extras?.getString(LocalPhoneConstants.ONEKER_VIEW_SOURCE) ?: LocalPhoneConstants.OTHER
        mLayout?.setActionListener(object : LocalPhoneLoginLayout.OnActionListener{

            override fun loginClick(isAgreeChecked: Boolean) {
                if (!isAgreeChecked) {
                    // With the box unchecked, login waits for the alert's accept callback. That
                    // callback ticks the checkbox so the layout matches, then traces and logs in
                    // exactly as the checked branch does.
                    AgreeAlertManager.showOneKeyAgreeAlert(LocalPhoneLoginManager.getLocalPhoneInfo()?.protocolName,LocalPhoneLoginManager.getLocalPhoneInfo()?.protocolUrl) {
                        //同意
                        mLayout?.setAgreementCheck(true)
                        MDKInternalTracker.traceOneKeyLogin(OneKeyLoginEvent.STAGE_CLICK_LOGIN)
                        localPhoneLogin()
                    }
                } else {
                    MDKInternalTracker.traceOneKeyLogin(OneKeyLoginEvent.STAGE_CLICK_LOGIN)
                    localPhoneLogin()
                }
            }

            /**
             * 点击返回按钮（取消一键登录）
             */
            override fun onBack() {
                // Back returns to the general login UI and sends no cancel trace, unlike close and
                // other-login.
                LoginManager.getInstance().showLoginUI(null)
            }

            /**
             * 点击关闭按钮
             */
            override fun onClose() {
                //本机登录，关闭
                MDKInternalTracker.traceOneKeyLogin(OneKeyLoginEvent.STAGE_LOGIN_CANCEL, hashMapOf<String, Any?>("reason" to LocalPhoneConstants.CANCEL,"source" to traceSource))
                // Closing finishes the host and also dismisses any open "Login.ProtocolReConfirm"
                // interface.
                sdkActivity.finish()
                ReplaceableUIManager.closeUserInterface("Login.ProtocolReConfirm")
            }

            /**
             * 手机号其他登录
             */
            override fun otherLoginClick() {
                // Switching away is traced as a CHANGE cancel before otherLogin replaces this
                // screen.
                MDKInternalTracker.traceOneKeyLogin(OneKeyLoginEvent.STAGE_LOGIN_CANCEL, hashMapOf<String, Any?>("reason" to LocalPhoneConstants.CHANGE,"source" to traceSource))
                otherLogin(true)
            }

            /**
             * 用户协议
             */
            override fun onUserAgreementClick() {
                WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false)
            }

            /**
             * 运营商协议
             */
            override fun onOperatorAgreementClick() {
                // Without local phone info the operator agreement loads an empty URL with an empty
                // title.
                WebManager.getInstance().load(LocalPhoneLoginManager.getLocalPhoneInfo()?.protocolUrl?:"", "", null, 2, "", false)
            }

            /**
             * 隐私协议
             */
            override fun onUserPrivacyClick() {
                WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false)
            }

        })
    }

    private fun localPhoneLogin() {
        // If passportPlatform() returns null, the safe call skips the login, so no result trace is
        // sent after the click trace.
        MDKInternal.passportPlatform()?.oneKeyLogin(
            ComboApplication.getCurrentActivity(),
            object : ILoginCallback {
                override fun onSuccess(account: Account?) {
                    //本机登录成功
                    MDKInternalTracker.traceOneKeyLogin(OneKeyLoginEvent.STAGE_LOGIN_SUCCESS)
                    // When real-person verification is required, loginResult is not called here.
                    // Success only finishes the host, and failure reshows the login UI.
                    if (account?.needRealPerson == true) {
                        RealPersonManager.passportRealPeron({
                            // 实名操作成功
                            sdkActivity.finish()
                        }) {
                            // 实名操作失败
                            LoginManager.getInstance().reShowLoginUI(null)
                        }
                    } else {
                        // A null account passes null aid and token to loginResult.
                        LoginManager.getInstance()
                            .loginResult(account?.aid, account?.tokenStr, false)
                        sdkActivity.finish()
                    }
                }

                override fun onCancel(code: Int) {
                    // One-key login is reopened only when the host is null, destroyed or
                    // finishing. If the screen is still live it stays as is, and only the trace
                    // below runs.
                    if (sdkActivity != null){
                        if (sdkActivity?.isDestroyed==true){
                            LocalPhoneLoginManager.openOneKeyLogin()
                        } else if (sdkActivity?.isFinishing==true){
                            LocalPhoneLoginManager.openOneKeyLogin()
                        }
                    }else{
                        LocalPhoneLoginManager.openOneKeyLogin()
                    }
                    // For a cancel, the trace code is ERROR_OTHER and the cancel code travels in
                    // "message".
                    MDKInternalTracker.traceOneKeyLogin(OneKeyLoginEvent.STAGE_LOGIN_FAILED, hashMapOf<String, Any?>("code" to ERROR_OTHER,"message" to code))
                }

                override fun onFailed(code: Int, msg: String) {
                    // These two codes show passport's own message and keep the user on this
                    // screen. Any other code shows the generic error, reports a downgrade and
                    // switches to another login method.
                    if (code == -20022 || code == -3201) {
                        ReplaceableUIManager.showToast(
                          PassportBridge.toastMessage(code, msg)
                        )
                    } else {
                        ReplaceableUIManager.showToast(MDKTools.getString("auth_login_shanyan_error"))
                        LocalPhoneLoginManager.downGrade(code, msg)
                        //降级到其他登录方式
                        otherLogin(false)
                    }
                    // -20064 is tested before the network check, so it always maps to
                    // ERROR_SHANYAN (1). A network code maps to 3, and anything else maps to 2.
                    MDKInternalTracker.traceOneKeyLogin(
                        OneKeyLoginEvent.STAGE_LOGIN_FAILED, hashMapOf<String, Any?>(
                            "code" to if (code == -20064) {
                                //闪验失败
                                ERROR_SHANYAN
                            } else if (ErrorCode.isNetWorkError(code)) {
                                //为网络错误
                                ERROR_NETWORK
                            } else {
                                //其他错误
                                ERROR_PASSPORT
                            }, "message" to msg
                        )
                    )
                }

                // Both overrides only forward to the interface defaults.
                override fun onClose(closeCode: Int) {
                    super.onClose(closeCode)
                }

                override fun onAuthLoginEnd(account: Account?) {
                    super.onAuthLoginEnd(account)
                }
            }
        )
    }

    /**
     * 切换到其他登录方式
     */
    private fun otherLogin(needBack: Boolean) {
        //正常配置时走手机号登录，否则走账号登录
        if (MDKConfig.getInstance().initConfig.isNormal) {
            // A normal init config leads to phone login and any other config leads to account
            // login. In both branches the host finishes after the new UI is requested.
            LoginManager.getInstance().phoneLogin(null)
            mSdkActivity.finish()
        } else {
            LoginManager.getInstance().accountLogin(null)
            mSdkActivity.finish()
        }
    }
}
