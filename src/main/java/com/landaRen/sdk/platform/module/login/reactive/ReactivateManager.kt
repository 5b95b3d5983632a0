/*
 * Opens the account reactivation screen through a replaceable UI manager. Each entry point builds
 * a presenter and a UI event object under the "Login.Reactivation" id, registers cancel, message
 * and confirm elements on the returned manager, then shows the interface and traces its reveal.
 * navigate and tapNavigate pack an optional source view id or mac_key/kid pair into an Intent;
 * open copies it into the launched activity's extras and reads it again in the confirm handler.
 * passportOpenReactivateView instead hands cancel and confirm to a caller-supplied listener and
 * closes the view that was on top when it was called.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.ui.IPorteReactivateEventListener

object ReactivateManager {

    fun navigate() {
        // With null extras, open resolves the source view id to "", so cancel falls back to
        // reshowing the login UI.
        open(null)
    }

    fun navigate(sourceViewID: String?) {
        val data = Intent()
        // A null or empty id is not stored, so open reads "" for back_model and cancel behaves as
        // in navigate().
        if (!TextUtils.isEmpty(sourceViewID)) {
            data.putExtra("back_model", sourceViewID)
        }
        open(data)
    }

    /**
     * [LoginType] 触发重新激活账号界面
     * */
    fun passportOpenReactivateView(loginType: LoginType, listener: IPorteReactivateEventListener) {
        // The top event id is captured before the reactivation interface is shown, because that
        // view is closed only after the new one is visible.
        val viewID = UIStack.lastEventId()
        val presenter = NewReactivatePresenter("Login.Reactivation", viewID)
        val eventConn = object : BaseActivityComboUIEvent<NewReactivatePresenter>("Login.Reactivation") {

            override fun show() {
                val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
                intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.NewReactivateActivity")
                // CLEAR_TOP clears any activities above an existing SdkActivity in the task, so a
                // repeated open does not stack another instance on top of it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

                ComboApplication.getCurrentActivity().startActivity(intent)
            }

            override fun getLifecyclePresenter(): NewReactivatePresenter {
                return presenter
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }

        // Elements must be registered on this manager before showUserInterface is called further
        // down, or the screen would lack its buttons and text.
        val manager = ReplaceableUIManager.registerDefaultInterfaceImpl(eventConn)

        // back事件
        manager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.CancelButton",
                { _, _ ->
                    MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_CLOSE)
                    // The listener is told about the cancel before the interface closes, so it
                    // still runs while the reactivation view is open.
                    listener.onCancel()
                    ReplaceableUIManager.closeUserInterface("Login.Reactivation")
                },
                MDKTools.getString("cancel"), true, null
            )
        )

        // body
        manager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.Message",
                { _, _ -> },
                MDKTools.getString("reactivate_accoun_notice_cn"), true, null
            )
        )

        // 激活事件
        manager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.ConfirmButton",
                { _, _ ->
                    // 回调执行登录操作
                    listener.onConfirm {
                        // A false result from the listener reshows the login UI first; either way
                        // the reactivation interface is closed afterwards.
                        if (!it) LoginManager.getInstance().reShowLoginUI(null)
                        ReplaceableUIManager.closeUserInterface("Login.Reactivation")
                    }
                },
                MDKTools.getString("reactivate_account"), true, null
            )
        )
        ReplaceableUIManager.showUserInterface("Login.Reactivation")
        MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REVEAL)
        // This closes the view captured at entry, not the reactivation screen that was just shown.
        ReplaceableUIManager.closeUserInterface(viewID)
    }

    fun tapNavigate(macKey: String?, kid: String?) {
        val data = Intent()
        // Only an empty string skips the extras, and then kid is dropped too. A null macKey passes
        // this check, so tapNavigate(null, "k") still writes both keys.
        if (macKey != "") {
            data.putExtra("mac_key", macKey)
            data.putExtra("kid", kid)
        }
        open(data)
    }

    private fun open(extraData: Intent?) {
        // Missing extras or a missing back_model both give "", which backLoginView treats as "no
        // source view".
        val viewID = extraData?.getStringExtra("back_model") ?: ""

        val presenter = NewReactivatePresenter("Login.Reactivation", viewID)
        val eventConn = object : BaseActivityComboUIEvent<NewReactivatePresenter>("Login.Reactivation") {

            override fun show() {
                val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
                intent.putExtra("model", "com.landaRen.sdk.platform.module.login.reactive.NewReactivateActivity")
                extraData?.let {
                    // The extras are merged into the activity intent, so the activity also
                    // receives back_model, mac_key and kid.
                    intent.putExtras(it)
                }
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

                ComboApplication.getCurrentActivity().startActivity(intent)
            }

            override fun getLifecyclePresenter(): NewReactivatePresenter {
                return presenter
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }
        }

        val manager = ReplaceableUIManager.registerDefaultInterfaceImpl(eventConn)

        manager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.CancelButton",
                { _, _ ->
                    backLoginView(viewID)
                    MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_CLOSE)
                    ReplaceableUIManager.closeUserInterface("Login.Reactivation")
                },
                MDKTools.getString("cancel"), true, null
            )
        )

        manager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.Message",
                { _, _ -> },
                MDKTools.getString("reactivate_accoun_notice_cn"), true, null
            )
        )

        // 激活事件
        manager.registerElement(
            ComboElementFactory.baseElement(
                "Login.Reactivation.ConfirmButton",
                { _, _ ->
                    val macKey = extraData?.getStringExtra("mac_key")
                    val kid = extraData?.getStringExtra("kid")
                    // Confirm does not close the interface here; it only hands the keys to the
                    // presenter's reactivate.
                    eventConn.getLifecyclePresenter().reactivate(macKey, kid)
                },
                MDKTools.getString("reactivate_account"), true, null
            )
        )

        ReplaceableUIManager.showUserInterface("Login.Reactivation")
        MDKInternalTracker.trace(MDKInternalTracker.ACTIVE_REVEAL)
    }

    /**
     * A non-empty source id reopens that interface; otherwise the login UI is reshown. The
     * reactivation interface is closed in both cases.
     */
    internal fun backLoginView(sourceViewID: String?) {
        if (!sourceViewID.isNullOrEmpty()) {
            ReplaceableUIManager.showUserInterface(sourceViewID)
        } else {
            LoginManager.getInstance().reShowLoginUI(null)
        }
        ReplaceableUIManager.closeUserInterface("Login.Reactivation")
    }
}
