/*
 * Shows an agreement-confirmation UI through ReplaceableUIManager under UI_ID and runs the
 * caller's action only after the user accepts. Each public entry point first registers a default
 * UI event that starts AgreeAlertActivity from the current activity. It then calls showAgreeAlert,
 * which binds an IAgreeAlertAction to named elements and to a back-press listener before asking
 * the manager to show the UI. Registration must come before getInterfaceEvent and
 * showUserInterface, because all three work through UI_ID. Refuse, back and accept all close the
 * UI, and only accept schedules passedAction.
 */
package com.landaRen.sdk.platform.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.StringUtils
import com.landaRen.sdk.platform.common.view.AgreeAlertActivity
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

object AgreeAlertManager {

    /**
     * The callbacks that the element click lambdas and the back-press listener delegate to, with
     * one method per clickable element plus back.
     */
    interface IAgreeAlertAction {

        fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)

        fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)

        fun onAgreementClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)

        fun onPrivacyClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)

        fun onTelecomClick(jsonObject: JSONObject?, normalCallback: INormalCallback?)

        fun onBackPressed()

    }

    @JvmName("showDefaultAgreeAlert")
    @JvmStatic
    fun showDefaultAgreeAlert(noticeFormat: String, passedAction: () -> Unit) {
        registerUIEvent()
        showAgreeAlert(noticeFormat, null, null, passedAction)
    }

    @JvmName("showOneKeyAgreeAlert")
    @JvmStatic
    fun showOneKeyAgreeAlert(telecomName: String?, telecomUrl: String?, passedAction: () -> Unit) {
        registerUIEvent()
        // The format string is passed on as the notice unchanged; only the operator line is
        // formatted here.
        val noticeFormat = MDKTools.getString("user_agreement_alert_content_isp")
        // A null or empty telecomName gives a null telecomNotice, so the operator link element is
        // registered with empty text and a false flag. The !! below cannot fail because hasTelecom
        // already excludes null.
        val hasTelecom = !telecomName.isNullOrEmpty()
        val telecomNotice = if (hasTelecom) {
            StringUtils.safeFormat(MDKTools.getString("auth_login_protocol"), telecomName!!)
        } else {
            null
        }
        showAgreeAlert(noticeFormat, telecomNotice, telecomUrl, passedAction)
    }

    /**
     * Runs on every show call, so a fresh event object is registered as the default implementation
     * for UI_ID each time.
     */
    private fun registerUIEvent() {
        val uiEvent = object : BaseActivityComboUIEvent<IUILifecycle>(UI_ID) {
            override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE

            override fun show() {
                // The intent is built from whatever getCurrentActivity returns at the moment
                // show() is called, not when the event was registered.
                ComboApplication.getCurrentActivity().let { topActivity ->
                    val intent = Intent(topActivity, AgreeAlertActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(topActivity, intent)
                }
            }

            // Closing finishes the given activity instance directly.
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
    }

    private fun showAgreeAlert(notice: String, telecomText: String?, telecomUrl: String?, passedAction: () -> Unit) {
        // The action captures telecomUrl and passedAction from this call, so each show binds its
        // own URL and continuation.
        val action = object : IAgreeAlertAction {
            override fun onLeftButtonClick(
                jsonObject: JSONObject?,
                normalCallback: INormalCallback?
            ) {
                ReplaceableUIManager.closeUserInterface(UI_ID)
            }

            override fun onRightButtonClick(
                jsonObject: JSONObject?,
                normalCallback: INormalCallback?
            ) {
                // The UI is closed before the action is scheduled. The 100 ms delay is fixed and
                // is not tied to the activity actually finishing.
                ReplaceableUIManager.closeUserInterface(UI_ID)
                //等待界面关闭后再执行
                Handler(Looper.getMainLooper()).postDelayed({ passedAction() }, 100L)
            }

            override fun onAgreementClick(
                jsonObject: JSONObject?,
                normalCallback: INormalCallback?
            ) {
                // Opens the user agreement address with a title read from resources. The privacy
                // and operator links below pass the same argument pattern.
                WebManager.getInstance().load(
                    MdkDomain.userAgreement,
                    "",
                    null,
                    2,
                    MDKTools.getString("user_agreement"), false
                )
            }

            override fun onPrivacyClick(
                jsonObject: JSONObject?,
                normalCallback: INormalCallback?
            ) {
                WebManager.getInstance().load(
                    MdkDomain.privacyAgreement,
                    "",
                    null,
                    2,
                    MDKTools.getString("privacy"), false
                )
            }

            override fun onTelecomClick(
                jsonObject: JSONObject?,
                normalCallback: INormalCallback?
            ) {
                // A null telecomUrl becomes an empty string, and no title is given.
                WebManager.getInstance().load(
                    telecomUrl ?: "",
                    "",
                    null,
                    2,
                    "", false
                )
            }

            override fun onBackPressed() {
                ReplaceableUIManager.closeUserInterface(UI_ID)
            }


        }
        // Returns the event registered by registerUIEvent just before, looked up by the same id.
        val varAgreeAlertInterfaceEvent = ReplaceableUIManager.getInterfaceEvent(UI_ID)

        // The system back press is routed to action.onBackPressed, which closes the UI without
        // running passedAction, the same as refusing.
        varAgreeAlertInterfaceEvent.registerActivityLikeListener(object :
            DefaultActivityLikeListener() {

            override fun onBackPressed() {
                action.onBackPressed()
            }
        })
        // The notice is display-only, so its click lambda does nothing.
        varAgreeAlertInterfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(NOTICE,
                { _, _ -> },
                notice, true, null)
        )
        varAgreeAlertInterfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(REFUSE_BUTTON,
                { jsonObject, normalCallback ->
                    action.onLeftButtonClick(jsonObject, normalCallback)
                },
                MDKTools.getString("disagree"), true, null)
        )
        varAgreeAlertInterfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(ACCEPT_BUTTON,
                { jsonObject, normalCallback ->
                    action.onRightButtonClick(jsonObject, normalCallback)
                },
                MDKTools.getString("agree"), true, null)
        )
        varAgreeAlertInterfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(USER_AGREEMENT_HYPER_LINK,
                { jsonObject, normalCallback ->
                    action.onAgreementClick(jsonObject, normalCallback)
                },
                MDKTools.getString("user_agreement_notice_ua"), true, null)
        )
        varAgreeAlertInterfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(USER_PRIVACY_HYPER_LINK,
                { jsonObject, normalCallback ->
                    action.onPrivacyClick(jsonObject, normalCallback)
                },
                MDKTools.getString("user_agreement_notice_privacy"), true, null)
        )
        // Unlike the other elements, whose flag is always true, this flag is false when
        // telecomText is null or empty.
        varAgreeAlertInterfaceEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(OPERATOR_AGREEMENT_HYPER_LINK,
                { jsonObject, normalCallback ->
                    action.onTelecomClick(jsonObject, normalCallback)
                },
                telecomText ?: "",
                telecomText.isNullOrEmpty().not(), null)
        )
        // Called last, so that every element and the back listener are bound before the UI can
        // appear.
        ReplaceableUIManager.showUserInterface(UI_ID)
    }


    /**
     * Every element id extends this prefix, for example ACCEPT_BUTTON is
     * "Login.ProtocolReConfirm.AcceptButton".
     */
    private const val UI_ID = "Login.ProtocolReConfirm"
    private const val ACCEPT_BUTTON = "${UI_ID}.AcceptButton"
    private const val REFUSE_BUTTON = "${UI_ID}.RefuseButton"
    private const val USER_AGREEMENT_HYPER_LINK = "${UI_ID}.UserAgreementHyperLink"
    private const val USER_PRIVACY_HYPER_LINK = "${UI_ID}.UserPrivacyHyperLink"
    private const val OPERATOR_AGREEMENT_HYPER_LINK = "${UI_ID}.OperatorAgreementHyperLink"
    private const val NOTICE = "${UI_ID}.Notice"
}
