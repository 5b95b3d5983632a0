/*
 * Shows and hides a progress dialog for the "Common.LoadingToast" UI event. show() dismisses any
 * dialog still held, builds a new ProgressDialog on the current activity with the Notice element's
 * text or a localized fallback, and stores it in dismissDialog. close() dismisses it if it is
 * showing and clears the reference. Every member, including the dismissDialog accessors, checks
 * its runtimeDirector index (0–4) first.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class LoadingToastUiEvent(manager: DefaultElementsManager) :
        AbstractComboUIEvent<IUILifecycle>("Common.LoadingToast", manager) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Reads and writes inside this class also pass through these accessors, so redirecting index 0
     * or 1 changes which dialog show() and close() see.
     */
    var dismissDialog: ProgressDialog? = null
        get() = if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as ProgressDialog?
        } else {
            field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector?.invocationDispatch(1, this, arrayOf(value))
            } else {
                field = value
            }
        }

    override fun getLifecyclePresenter(): IUILifecycle {
        return if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY) as com.landaren.combo.plugin.ui.IUILifecycle
        } else {
            IUILifecycle.NONE
        }
    }

    override fun show() {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, EmptyArgs.EMPTY)
        } else {
            try {
                // Dismissing the held dialog first keeps repeated show() calls from stacking
                // dialogs; a failure here is only logged, so a new dialog is still built.
                dismissDialog?.dismiss()
            } catch (e: Exception) {
                LogUtils.e(e.stackTraceToString())
            }
            // If no activity is current, show() stops here and dismissDialog still refers to the
            // dialog just dismissed.
            val current = ComboApplication.getCurrentActivity() ?: return
            dismissDialog = ProgressDialog(current)
            val text = findElementById("Common.LoadingToast.Notice").text
            // An empty or null Notice text falls back to the localized "phone_message_request"
            // string.
            dismissDialog?.setLoadingText(
                    if (TextUtils.isEmpty(text)) MultiLangManager.getString("phone_message_request") else text
            )
            dismissDialog?.show()
        }
    }

    override fun close() {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this, EmptyArgs.EMPTY)
        } else {
            try {
                // Only a dialog that is still showing gets dismissed; the reference is cleared
                // afterwards even if dismiss threw, so the next show() starts fresh.
                if (dismissDialog != null && dismissDialog?.isShowing == true) {
                    dismissDialog?.dismiss()
                }
            } catch (e: Exception) {
                LogUtils.e(e.stackTraceToString())
            }
            dismissDialog = null
        }
    }
}
