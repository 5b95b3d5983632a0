/*
 * Receives the guest captcha request's outcome. On success it passes the presenter's count to the
 * wrapped callback as text and relabels the get-captcha button on the Login.PhoneBind interface;
 * on failure nothing happens unless redirected.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GuestBindPhoneGetCaptchaCallback(
    private val normalCallback: INormalCallback?
) : NewGuestBindPhonePresenter.IGetCaptchaCallback {
    override fun onFailed() {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, emptyArray())
                return
            }
        }
    }

    override fun onSuccess(count: Int) {
        runtimeDirector?.let {
            // The redirect packs count into the argument array, so the dispatched body sees the
            // same value.
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0, this, arrayOf(
                        count
                    )
                )
                return
            }
        }
        normalCallback?.let {
            // The count travels as a string, so 60 becomes "60"; with no callback this is skipped,
            // but the relabel below still happens.
            it.onSuccess(count.toString())
        }

        // The element is fetched and changed within this interface event, then sent alone to
        // updateUI.
        ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind").apply {
            val list = mutableListOf<ComboElement>()
            val getCaptchaButtonElement = elementsManager().getElement(
                "Login.PhoneBind.GetCaptchaButton"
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
