/*
 * Builds and shows the real-name modification screen that is reached from login, identified as
 * "Login.ModifyRealName". open creates a presenter and a UI event, registers that event as the
 * default implementation for the screen, then registers every button, text and input element on
 * the returned manager before it shows the screen and records a trace. The confirm button passes
 * the entered name and identity, together with the login entity, to the presenter's verify. The
 * back button opens a confirm dialog whose left button abandons real-name entry and returns to the
 * login UI.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

object ModifyRealNameManager {
    /**
     * The dialog message is realname_close_notice formatted with the login string; the left button
     * is labelled ensure_back and the right button realname_continue.
     */
    private fun showConfirm() {
        CommonUIManager.showDefaultConfirm(
            StringUtils.safeFormat(
                MDKTools.getString("realname_close_notice"),
                MDKTools.getString("login")
            ), MDKTools.getString("ensure_back"), MDKTools.getString("realname_continue"),
            object : CommonUIManager.IConfirmAction {
                // Closing the dialog with back only dismisses the dialog, so the real-name screen
                // stays open.
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                }

                override fun onLeftButtonClick(
                    jsonObject: JSONObject?,
                    iNormalCallback: INormalCallback?
                ) {
                    // Reports false to RealNameManager first, then closes the dialog, then asks
                    // LoginManager to show login again, passing this screen's id.
                    RealNameManager.getInstance().callback(false)
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                    LoginManager.getInstance().reShowLoginUI("Login.ModifyRealName")
                }

                override fun onRightButtonClick(
                    jsonObject: JSONObject?,
                    iNormalCallback: INormalCallback?
                ) {
                    // Continuing only dismisses the dialog, so the user stays on the form with its
                    // inputs untouched.
                    ReplaceableUIManager.closeUserInterface("Common.Confirm")
                }
            })
    }

    /**
     * Each call creates a fresh presenter, event and set of elements for the given entity and then
     * shows the screen.
     */
    fun open(entity: PhoneLoginEntity) {
        // getLifecyclePresenter returns this single instance, so the confirm-button handler and
        // the screen lifecycle share one presenter.
        val modifyRealNamePresenter = NewModifyRealNamePresenter("Login.ModifyRealName")
        val modifyRealNameEvent: BaseActivityComboUIEvent<NewModifyRealNamePresenter> =
            object : BaseActivityComboUIEvent<NewModifyRealNamePresenter>("Login.ModifyRealName") {
                override fun getLifecyclePresenter(): NewModifyRealNamePresenter {
                        return modifyRealNamePresenter
                    }

                // Starts SdkActivity from the current activity and names the real activity class
                // in the "model" extra; the login entity travels in the "entity" extra.
                override fun show() {
                    val intent: Intent =
                        Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
                    intent.putExtra(
                        "model",
                        "com.landaRen.sdk.platform.module.realname.modify.NewModifyRealNameActivity"
                    )
                    intent.putExtra("entity", entity)
                    // NEW_TASK allows the start from whatever activity is current. CLEAR_TOP
                    // removes activities above an existing SdkActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    ComboApplication.getCurrentActivity().startActivity(intent)
                    // Sets the real-name type to 2 once the activity start has been requested;
                    // traceRealName at the end also passes 2 as its first argument.
                    ModifyRealNameService.setRealNameType(2)
                }

                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }
            }
        // The returned manager belongs to this screen, and all of the elements below are
        // registered on it.
        val elementsManager: IElementsManager =
            ReplaceableUIManager.registerDefaultInterfaceImpl(modifyRealNameEvent)
        // The handler reads "name" and "identity" with optString, so missing keys arrive as empty
        // strings rather than null. Any exception from verify is caught and printed, so it never
        // reaches the caller of the handler.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.ConfirmButton",
                { jsonObject: JSONObject, iNormalCallback: INormalCallback? ->
                    try {
                        modifyRealNameEvent.getLifecyclePresenter()
                            .verify(
                                entity,
                                jsonObject.optString("name"),
                                jsonObject.optString("identity")
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                MDKTools.getString("realname_button_finish"),
                true,
                null
            )
        )
        // Back does not close the screen directly; it asks for confirmation through showConfirm.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.BackButton",
                { jsonObject, iNormalCallback ->
                    showConfirm()
                },
                "",
                true,
                null
            )
        )
        // Help opens the real-name question page from MdkDomain in WebManager, with the flag value
        // 1 and an empty string argument.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.HelpButton",
                { jsonObject, iNormalCallback ->
                    WebManager.getInstance()
                        .load(MdkDomain.webRealNameQuestion, null, null, 1, "", false)
                },
                "",
                true,
                null
            )
        )
        // Title, notice, hint and tip elements have empty handlers and only carry display text
        // from string resources.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.Title",
                { jsonObject, iNormalCallback ->
                },
                MDKTools.getString("title_realname"),
                true,
                null
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.Notice",
                { jsonObject, iNormalCallback ->
                },
                MDKTools.getString("realname_notice_content"),
                true,
                null
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.PromptHint",
                { jsonObject, iNormalCallback ->
                },
                MDKTools.getString("second_real_name_hint"),
                true,
                null
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.NameTip",
                { jsonObject, iNormalCallback ->
                },
                MDKTools.getString("realname_account_notice"),
                true,
                null
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.IDTip",
                { jsonObject, iNormalCallback ->
                },
                MDKTools.getString("realname_number_notice"),
                true,
                null
            )
        )
        // Input elements start with empty text and, unlike the text elements, pass a string
        // resource as the last argument instead of null.
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.NameInput",
                { jsonObject, iNormalCallback ->
                },
                "",
                true,
                MDKTools.getString("realname_account")
            )
        )
        elementsManager.registerElement(
            ComboElementFactory.baseElement(
                "Login.ModifyRealName.IDInput",
                { jsonObject, iNormalCallback ->
                },
                "",
                true,
                MDKTools.getString("realname_number")
            )
        )
        // The screen is shown only after its event and all of its elements have been registered.
        ReplaceableUIManager.showUserInterface("Login.ModifyRealName")
        // Records a real-name trace with the arguments 2 and 1 after the screen has been
        // requested.
        MDKInternalTracker.traceRealName(2, 1)
    }
}
