/*
 * Connects the account SDK's customization hooks to the host app's UI, tracking and login
 * managers. init registers handlers for web pages, toasts, select and confirm dialogs, and
 * real-name and reactivate views. It also registers listeners for AB test responses, human-machine
 * verify results, login-flow errors, risk-view events and network progress. Each dialog handler
 * shows a host dialog, closes it on a tap, forwards the choice to the SDK's event listener and
 * records it through traceRiskVerify. unInit removes the six UI handlers and clears the network
 * progress listener.
 */
package com.rentezo.ui.custom

import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.view.PermissionDialogUtils
import com.torvinor.module.passport.platform.IPassportABTestResponseListener
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneConstants
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo
import com.landaren.platform.account.sdk.callback.ILoginFlowErrorListener
import com.landaren.platform.account.sdk.callback.IOneKeyLoginGetPhoneCallback
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.network.INetworkProgressListener
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.ui.IPorteCustomModule
import com.landaren.platform.account.sdk.ui.IPorteGeeVerifyEventListener
import com.landaren.platform.account.sdk.ui.IPorteRiskEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomDialogType
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import org.json.JSONObject

/**
 * Holds no fields of its own; everything it registers lives in the shared helper objects it calls,
 * so init must run before the SDK asks for a handler.
 */
class PorteCustomModule : IPorteCustomModule {

    override fun init() {
        PorteCustomUIHelper.apply {
            setLoginRealNameEnable(true)
        }
        PorteAccountManager.setAccountNumberLimit(50)
        // passportPlatform() may return null, and then the safe call skips registration, so no
        // phone pre-fetch can ever be triggered from this path.
        MDKInternal.passportPlatform()?.registerABTestResponseListener(object : IPassportABTestResponseListener {
            // A closed AB test response needs no work, so this callback is left empty.
            override fun onClose() {
            }

            override fun onOpen() {
                // The block waits for the box config to be ready. It then pre-fetches the phone
                // number only if local-phone login is enabled in the init config and the device is
                // not special.
                PorteBoxConfigManager.whenBoxReady({
                    if (MDKConfig.getInstance().initConfig.isLocalPhoneLoginOpen()) {
                        with(LocalPhoneLoginManager) {
                            if (!isSpecialDevice()) {
                                // The same timeout value is sent as the request argument and
                                // stored as "op" in the failure trace, so both always agree.
                                val op = getLocalPhoneTimeout()
                                MDKInternal.passportPlatform()?.oneKeyLoginGetPhone(
                                    object : IOneKeyLoginGetPhoneCallback {
                                        // A failure is only traced, never shown; for example, code
                                        // 1 with msg "x" yields the reason "code:1 msg:x".
                                        override fun onFailed(code: Int, msg: String) {
                                            MDKInternalTracker.traceOneKeyLogin(
                                                MDKInternalTracker.OneKeyLoginEvent.STAGE_CALL,
                                                hashMapOf(
                                                    "op" to op,
                                                    "source" to LocalPhoneConstants.INIT,
                                                    "reason" to StringUtils.safeFormat("code:%s msg:%s", code, msg),
                                                    "result" to "fail"
                                                )
                                            )
                                        }

                                        // The fetched phone info is not used here; a success
                                        // produces no trace.
                                        override fun onSuccess(phoneInfo: OneKeyLoginInfo) {
                                        }
                                    }, op
                                )

                            }
                        }
                    }
                }, 2000)
            }
        })

        // The context and noNavigator arguments are ignored; the URL always opens in
        // PorteWebActivity with the SDK's listener.
        PorteCustomUIHelper.registerWebHandler { context, url, noNavigator, listener ->
            /**
             * 注册web handler
             */
            PorteWebActivity.openWeb(url, listener!!)
            // The captcha is reset only when the top UI on the stack has the event id
            // "Login.PhoneLogin", and only after the web page has been opened.
            if (UIStack.peek()?.eventId() == "Login.PhoneLogin") {
                LoginManager.getInstance().resetCaptcha()
            }
        }
        // The context is ignored; the message goes straight to the app's toast utility.
        PorteCustomUIHelper.registerToastHandler { context, msg ->
            /**
             * 注册toast handler
             */
            ToastUtils.show(msg)
        }
        // The type and title are ignored; only the message and the two button texts reach the
        // dialog.
        PorteCustomUIHelper.registerSelectDialogHandler { context, type, title, message, firstButtonTextArg, secondButtonTextArg, eventListener ->
            var firstButtonText = firstButtonTextArg // 第一个按钮文本
            var secondButtonText = secondButtonTextArg // 第二个按钮文本
            // All four callbacks close "Common.PopupDialog" first, then forward the choice. Close
            // and back both count as cancel and are traced with action 17; either button is traced
            // with action 16.
            val riskSelectAction = object : CommonUIManager.IRiskSelectAction {
                override fun onCloseButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.PopupDialog")
                    eventListener?.onCancelButtonClick()
                    traceRiskVerify(4, 17)
                }

                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.PopupDialog")
                    eventListener?.onCancelButtonClick()
                    traceRiskVerify(4, 17)
                }

                override fun onSelectFirstButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.PopupDialog")
                    eventListener?.onFirstButtonClick()
                    traceRiskVerify(4, 16)
                }

                override fun onSelectSecondButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
                    ReplaceableUIManager.closeUserInterface("Common.PopupDialog")
                    eventListener?.onSecondButtonClick()
                    traceRiskVerify(4, 16)
                }
            }
            // An empty text on either button is replaced by the "ensure" string, so when both are
            // empty the two buttons show the same label.
            if (firstButtonText.isEmpty()) {
                firstButtonText = MDKTools.getString("ensure")
            }
            if (secondButtonText.isEmpty()) {
                secondButtonText = MDKTools.getString("ensure")
            }
            CommonUIManager.showSelectCoverAlert(message, firstButtonText, secondButtonText, riskSelectAction)
            // Action 15 is logged after the dialog is shown, so a typical trace sequence is 15 and
            // then 16 or 17.
            traceRiskVerify(4, 15)
        }
        PorteCustomUIHelper.registerConfirmDialogHandler { context, type, title, message, negativeButtonText, positiveButtonTextArg, eventListener ->
            var positiveButtonText = positiveButtonTextArg
            // idType becomes 3 for the protect-ban dialog and 4 for the risk dialog. It stays 0
            // for every other type, so both camera dialogs trace with id 0.
            var idType = 0
            if (type == PorteCustomDialogType.PROTECT_BAN_DIALOG) {
                idType = 3
            } else if (type == PorteCustomDialogType.RISK_DIALOG) {
                idType = 4
            }
            when (type) {
                PorteCustomDialogType.RISK_DIALOG -> {
                    if (positiveButtonText.isEmpty()) {
                        positiveButtonText = MDKTools.getString("ensure")
                    }
                    val riskAction = object : CommonUIManager.IRiskSelectAction {
                        // The first button's text is passed as "" below, so this callback is left
                        // empty.
                        override fun onSelectFirstButtonClick(
                            data: JSONObject?,
                            normalCallback: INormalCallback?
                        ) {
                        }

                        // The second button carries the positive text and maps to the SDK's
                        // positive click.
                        override fun onSelectSecondButtonClick(
                            data: JSONObject?,
                            normalCallback: INormalCallback?
                        ) {
                            ReplaceableUIManager.closeUserInterface("Common.PopupDialog")
                            eventListener?.onPositiveButtonClick()
                            traceRiskVerify(idType, 16)
                        }

                        // Close and back map to the negative click with action 17, matching the
                        // select dialog's cancel handling.
                        override fun onCloseButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
                            ReplaceableUIManager.closeUserInterface("Common.PopupDialog")
                            eventListener?.onNegativeButtonClick()
                            traceRiskVerify(idType, 17)
                        }

                        override fun onBackPressed() {
                            ReplaceableUIManager.closeUserInterface("Common.PopupDialog")
                            eventListener?.onNegativeButtonClick()
                            traceRiskVerify(idType, 17)
                        }
                    }
                    // The first text is "" and the positive text fills the second button slot.
                    CommonUIManager.showSelectCoverAlert(message, "", positiveButtonText, riskAction)
                }
                PorteCustomDialogType.PROTECT_BAN_DIALOG -> {
                    // The confirm button shows the reset-password string regardless of the SDK's
                    // own button texts. The third argument is passed as true.
                    CommonUIManager.showCoverAlert(message,
                        MDKTools.getString("login_reset_password"),
                        true,
                        object : CommonUIManager.IAlertAction {
                            override fun onConfirmButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
                                // This alert is closed under the id "Common.Alert", unlike the
                                // risk dialogs, which use "Common.PopupDialog".
                                ReplaceableUIManager.closeUserInterface("Common.Alert")
                                eventListener?.onPositiveButtonClick()
                                traceRiskVerify(idType, 16)
                            }

                            override fun onCloseButtonClick(data: JSONObject?, normalCallback: INormalCallback?) {
                                ReplaceableUIManager.closeUserInterface("Common.Alert")
                                eventListener?.onNegativeButtonClick()
                                traceRiskVerify(idType, 17)
                            }

                            override fun onBackPressed() {
                                ReplaceableUIManager.closeUserInterface("Common.Alert")
                                eventListener?.onNegativeButtonClick()
                                traceRiskVerify(idType, 17)
                            }
                        })
                }
                // The single button uses a confirm label from MultiLangManager, while the tip text
                // comes from MDKTools.
                PorteCustomDialogType.CAMERA_PERMISSION_DIALOG -> {
                    val tip = MDKTools.getString("real_people_request_camera_tip")
                    val confirmText = MultiLangManager.getString("tips_button_confirm")
                    // The first lambda maps to the positive click and the second to the negative
                    // click, with trace actions 16 and 17.
                    PermissionDialogUtils.showOneButtonDialog(
                        ComboApplication.getCurrentActivity(), tip, confirmText, {
                            eventListener?.onPositiveButtonClick()
                            traceRiskVerify(idType, 16)
                        }, {
                            eventListener?.onNegativeButtonClick()
                            traceRiskVerify(idType, 17)
                        }
                    )
                }
                // Cancel text is passed before settingText, while the positive lambda still comes
                // first, so going to settings counts as positive.
                PorteCustomDialogType.CAMERA_GO_SETTING_DIALOG -> {
                    val tip = MDKTools.getString("real_people_setting_camera_tip")
                    val settingText = MDKTools.getString("combo_qrcode_goto_setting")
                    val cancelText = MDKTools.getString("cancel")
                    PermissionDialogUtils.showTwoButtonDialog(
                        ComboApplication.getCurrentActivity(), tip, cancelText, settingText,
                        {
                            eventListener?.onPositiveButtonClick()
                            traceRiskVerify(idType, 16)
                        }, {
                            eventListener?.onNegativeButtonClick()
                            traceRiskVerify(idType, 17)
                        }
                    )
                }
                else -> {
                }
            }
            // This runs for every type, including those that show nothing, so an unhandled type
            // still logs action 15 with id 0.
            traceRiskVerify(idType, 15)
        }
        // Each verify outcome is logged through traceGeeVerify with the matching ManMachineVerify
        // result constant.
        Porte.registerGeeVerifyEventListener(object : IPorteGeeVerifyEventListener {

            override fun onSuccess(actionType: String, duration: String) {
                traceGeeVerify(actionType, ManMachineVerify.RESULT_SUCCESS, duration)
            }

            override fun onCancel(actionType: String, duration: String) {
                traceGeeVerify(actionType, ManMachineVerify.RESULT_CANCEL, duration)
            }

            override fun onFailed(actionType: String, duration: String) {
                traceGeeVerify(actionType, ManMachineVerify.RESULT_FAIL, duration)
            }
        })
        // Each login-flow error is forwarded to LoginFlowTracker. Tap bind errors get a fixed
        // message, gee and shanyan errors pass null as the first argument, and HTTP errors keep
        // only the URL.
        Porte.registerLoginFlowErrorListener(object : ILoginFlowErrorListener {

            override fun onRealNameVerifyError(code: Int, msg: String) {
                LoginFlowTracker.realNameVerifyError(code, msg)
            }

            override fun onRiskVerifyError(code: Int, msg: String) {
                LoginFlowTracker.riskVerifyError(code, msg)
            }

            override fun onTapBindError(code: Int) {
                LoginFlowTracker.tapBindError(code, "tap bind error")
            }

            override fun onGeeTestError(msg: String) {
                LoginFlowTracker.geeTestError(null, msg)
            }

            override fun onShanYanError(msg: String) {
                LoginFlowTracker.shanyanError(null, msg)
            }

            override fun onHttpRequestError(url: String, msg: String) {
                LoginFlowTracker.httpRequestErrorReport(url)
            }
        })
        // The risk view lifecycle is traced with id 4: open 18, close 19, failure 20, success 21.
        PorteCustomUIHelper.registerRiskEventListener(object : IPorteRiskEventListener {
            override fun openView() {
                traceRiskVerify(4, 18)
            }

            override fun closeView() {
                traceRiskVerify(4, 19)

            }

            override fun onFailed() {
                traceRiskVerify(4, 20)

            }

            override fun onSuccess() {
                traceRiskVerify(4, 21)
            }
        })
        // The activity is ignored; the real-name page opens with the SDK's login source, an empty
        // second argument and true.
        PorteCustomUIHelper.registerRealNameViewHandler { activity, loginSource, realNameEventListener ->
            /**
             * 注册实名跳转处理Handler
             */
            RealNameManager.getInstance().passportOpenRealName(loginSource, "", true, realNameEventListener)
        }
        // Only loginSource and the listener are used; randomStr, iv, time and token are not passed
        // on.
        PorteCustomUIHelper.registerReactivateViewHandler { activity, loginSource, randomStr, iv, time, token, reactivateEventListener ->
            /**
             * 注册应处置跳转handler
             */
            ReactivateManager.passportOpenReactivateView(loginSource, reactivateEventListener!!)
        }
        // Assigning the listener replaces any earlier one, and unInit clears it with
        // cleanListener.
        NetworkProgress.listener = object : INetworkProgressListener {
            override fun onNetworkStart(requestType: Int) {
                // With no current activity, no loading toast is shown, yet onNetworkStop still
                // calls close.
                ComboApplication.getCurrentActivity()?.let {
                    // The LOGIN request stage shows the "login_request" string; every other stage
                    // shows "phone_message_request" from MultiLangManager.
                    val tipMsg =
                        if (requestType == RequestStage.LOGIN.value) MDKTools.getString("login_request") else MultiLangManager.getString(
                            "phone_message_request"
                        )
                    // A finishing activity gets no loading toast, so nothing appears over a screen
                    // that is being torn down.
                    if (!it.isFinishing) {
                        ReplaceableUIManager.showToastWithLoading(tipMsg)
                    }
                }
            }

            // The loading toast is closed unconditionally, even when start showed nothing.
            override fun onNetworkStop() {
                ReplaceableUIManager.closeToastWithLoading()
            }

        }
    }

    /**
     * The AB test, gee verify, login-flow error and risk event listeners registered in init are
     * not touched here.
     */
    override fun unInit() {
        PorteCustomUIHelper.apply {
            unRegisterConfirmDialogHandler()
            unRegisterSelectDialogHandler()
            unRegisterWebHandler()
            unRegisterToastHandler()
            unRegisterRealNameViewHandler()
            unRegisterReactivateViewHandler()
        }
        NetworkProgress.cleanListener()
    }

    /**
     * Builds the "source" field from the current login type and sends it with the id and action to
     * the verify tracker. For example, an SMS login traced as (4, 15) carries source "sms".
     */
    private fun traceRiskVerify(id: Int, action: Int) {
        val loginType = PorteInfo.obtainLoginType()
        val stringSource = when {
            loginType == LoginType.PWD_LOGIN.type -> "pwd"
            loginType == LoginType.SMS_LOGIN.type -> "sms"
            loginType == LoginType.ONEKEY_LOGIN.type -> "oneKey"
            loginType == LoginType.TAP_LOGIN.type -> "taptap"
            loginType == LoginType.MYS_AUTH.type -> "auth"
            loginType == LoginType.QR_LOGIN.type -> "qr_code"
            else -> ""
        }
        MDKInternalTracker.traceVerify(id, action, hashMapOf("source" to stringSource))
    }
    /**
     * Logs a verify result with its action type and duration, all passed through as strings
     * without conversion.
     */
    private fun traceGeeVerify(actionType: String, result: String, duration: String) {
        FrameworkTracker.log(
            FrameworkTracker.GEE_VERIFY_RESULT, hashMapOf<String, Any>(
                "result" to result,
                "action_type" to actionType,
                "duration" to duration
            )
        )
    }
}
