/*
 * Receives the outcome of a SafePhone captcha request. On success it reports to the wrapped
 * callback with an empty string, then relabels the get-captcha button on the Login.SafePhone
 * interface, the same key BindMobileUiEvent gives its base class; on failure it does nothing
 * unless redirected.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class BindMobileGetCaptchaCallback(
    private val normalCallback: INormalCallback?
) : NewBindSafePhonePresenter.IGetCaptchaCallback {
    override fun onFailed() {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(
                    1, this, emptyArray()
                )
                return
            }
        }
    }

    override fun onSuccess() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0, this, emptyArray()
                )
                return
            }
        }
        // Skipped when no callback was given, yet the button update below still runs.
        normalCallback?.run {
            onSuccess("")
        }

        // Only the one changed element goes into the list handed to updateUI.
        ReplaceableUIManager.getInterfaceEvent("Login.SafePhone").apply {
            val list = mutableListOf<ComboElement>()
            val getCaptchaButtonElement = elementsManager().getElement(
                "Login.SafePhone.GetCaptchaButton"
            ).apply {
                text = (MDKTools.getString("input_re_get_code"))
            }
            list.add(getCaptchaButtonElement)
            updateUI(list)
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
