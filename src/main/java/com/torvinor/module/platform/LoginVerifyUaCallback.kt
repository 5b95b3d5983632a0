/*
 * Reacts to the outcome of the IUAModule step after login. Skipping and accepting both pass the
 * login entity to loginCallback with an empty first argument and notify listenerResult. Refusing
 * cancels the login instead, and showing the prompt only hides the progress view. Each handler
 * first checks the shared m__m director under its own index: 0 for onShown, 1 for onSkip, 2 for
 * onAccept and 3 for onRefuse.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginVerifyUaCallback(
    val loginCallback: IAccountModule.ILoginCallback?,
    val comboLoginResponseEntity: IAccountModule.ComboLoginResponseEntity,
    val accountModule: IChannelModule,
    val listenerResult: PlatformHandler.LoginListener?
) : IUAModule.IUACallback {
    override fun onSkip(reason: String) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(reason))
            return
        }
        loginCallback?.onSuccess("", comboLoginResponseEntity)
        listenerResult?.onSuccess()
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onShown() {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onAccept() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>())
            return
        }
        loginCallback?.onSuccess("", comboLoginResponseEntity)
        listenerResult?.onSuccess()
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onRefuse() {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>())
            return
        }
        loginCallback?.onCancel()
        ProgressViewUtils.hide(SDKConfig.instance.activity)
        // Only channel 1 also logs the account module out after a refusal, passing null; on other
        // channels the login is cancelled without a logout.
        if (SDKInfo.channelId == 1) {
            accountModule.logout(null)
        }
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
