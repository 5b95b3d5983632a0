/*
 * Shows the guest-account alert in one of two modes and closes it. show registers a "Common.Alert"
 * UI event that opens AlertActivity and creates a GuestBindTipsPresenter. It then gives
 * CommonUIManager the message, the confirm label and a handler for close, confirm and back.
 * destroy closes the same "Common.Alert" interface. Every method and getter first checks its
 * runtimeDirector. When one is set and isRedirect is true for that member's index, the call goes
 * to invocationDispatch and the local body is skipped.
 */
package com.landaRen.sdk.platform.module.other

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaren.combo.AlertActivity
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

/**
 * The constructor is private, so the only instance is the one GuestBindTipsHolder creates.
 */
class GuestBindTipsManager private constructor() {

    fun destroy() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    /**
     * isBindTips selects the mode. When true, confirm starts a guest login and close also sets the
     * login status to false. When false, both confirm and close simply close the alert.
     */
    fun show(isBindTips: Boolean, notice: String?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf(isBindTips, notice))
            return
        }
        // A new event object is built and registered on every call to show, and the confirm
        // handler below uses this same object.
        val guestBindEvent = object : BaseActivityComboUIEvent<GuestBindTipsPresenter>("Common.Alert") {
            override fun closeActivity(activity: Activity) {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
                    runtimeDirector!!.invocationDispatch(2, this, arrayOf(activity))
                    return
                }
                activity.finish()
            }

            override fun getLifecyclePresenter(): GuestBindTipsPresenter {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    return runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as GuestBindTipsPresenter
                }
                // Each call builds a new presenter bound to this event's interfaceId.
                return GuestBindTipsPresenter(this.interfaceId)
            }

            override fun show() {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                    runtimeDirector!!.invocationDispatch(1, this, EmptyArgs.EMPTY)
                    return
                }
                val context = ComboApplication.getCurrentActivity()
                val intent = Intent(context, AlertActivity::class.java)
                // NEW_TASK allows starting from a context outside an existing task. CLEAR_TOP
                // finishes any activities above an AlertActivity already in the task and brings it
                // to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(context, intent)
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(guestBindEvent)

        val guestBindAction = object : CommonUIManager.IAlertAction {
            override fun onCloseButtonClick(params: JSONObject?, callback: INormalCallback?) {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    runtimeDirector!!.invocationDispatch(0, this, arrayOf(params, callback))
                    return
                }
                // Only bind mode changes the login status; in both modes the alert is then closed.
                if (isBindTips) {
                    MDKAccountManager.setLoginStatus(false)
                }
                destroy()
            }

            override fun onConfirmButtonClick(params: JSONObject?, callback: INormalCallback?) {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                    runtimeDirector!!.invocationDispatch(1, this, arrayOf(params, callback))
                    return
                }
                if (isBindTips) {
                    // This constructs a fresh presenter through getLifecyclePresenter. The alert
                    // is not closed here but by that presenter once its request completes.
                    guestBindEvent.getLifecyclePresenter().guestLogin()
                } else {
                    destroy()
                }
            }

            override fun onBackPressed() {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
                    runtimeDirector!!.invocationDispatch(2, this, EmptyArgs.EMPTY)
                    return
                }
                destroy()
            }
        }

        val defaultNotice: String
        val confirmText: String
        if (isBindTips) {
            defaultNotice = MDKTools.getString("tips_bind_account")
            confirmText = MDKTools.getString("fast_game")
        } else {
            defaultNotice = MDKTools.getString("tips_exprience_full")
            confirmText = MDKTools.getString("tips_ok")
        }
        // For example, with a null or empty notice in bind mode, the message is
        // "tips_bind_account" and the button is "fast_game". A non-empty notice replaces only the
        // message, while the confirm label still follows the mode.
        val alertNotice = if (TextUtils.isEmpty(notice)) defaultNotice else notice!!
        CommonUIManager.showAlertUI(alertNotice, confirmText, isBindTips, guestBindAction)
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Returns the holder's instance. Both this getter and the holder's getter check for
         * redirection separately.
         */
        val instance: GuestBindTipsManager = GuestBindTipsHolder.holder
            get() {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    return runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as GuestBindTipsManager
                }
                return field
            }
    }

    object GuestBindTipsHolder {
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Built when GuestBindTipsHolder is first accessed, which is the first read of instance.
         */
        val holder: GuestBindTipsManager = GuestBindTipsManager()
            get() {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    return runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as GuestBindTipsManager
                }
                return field
            }
    }

}
