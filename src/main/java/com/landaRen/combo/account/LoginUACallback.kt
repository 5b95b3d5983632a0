/*
 * Turns the outcome of a user agreement prompt shown after login into the login result. The
 * ComboLoginResponseEntity is built before the prompt and is only delivered once the user skips or
 * accepts. Refusing reports a cancel and logs out. Every path hides the progress view on the
 * SDKConfig activity, and each method first yields to m__m when m__m redirects its index.
 */
package com.landaren.combo.account

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginUACallback(
    private val callback: IAccountModule.ILoginCallback,
    private val comboLoginResponseEntity: IAccountModule.ComboLoginResponseEntity
) : IUAModule.IUACallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Only the progress view is hidden here, and no result is sent.
     */
    override fun onShown() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf())
                return
            }
        }
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onSkip(reason: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(reason))
                return
            }
        }
        callback.onSuccess("login success after cloud game login", comboLoginResponseEntity)
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onAccept() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf())
                return
            }
        }
        callback.onSuccess("login success after cloud game login", comboLoginResponseEntity)
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onRefuse() {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf())
                return
            }
        }
        // The caller hears of the cancel before logout runs, and logout gets no callback of its
        // own.
        callback.onCancel()
        ProgressViewUtils.hide(SDKConfig.instance.activity)
        MDKCNModule.logout(null)
    }
}
