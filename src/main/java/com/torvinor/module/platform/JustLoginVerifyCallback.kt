/*
 * Handles the comboLogin verification reply. A non-null entity becomes the stored user data and
 * platformHandler.cloudLoginCallback, which is reported with code 0 before the optional listener
 * is told of success. A null entity or a failed call reports -101, and the listener is not called
 * on either path.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class JustLoginVerifyCallback(
    val platformHandler: PlatformHandler, val paramsGetListener: PlatformHandler.ParamsGetListener?,
    val listener: PlatformHandler.LoginListener?
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
    override fun onSuccess(response: PlatformApiServer.LoginVerifyEntity?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(response))
            return
        }
        // A null entity goes through callLoginResult, while the other outcomes use
        // callLoginWithAccountResult.
        if (response == null) {
            CallbackManager.instance
                .callLoginResult(-101, "verify error,callback entity is null!")
            return
        }
        SDKData.instance.userData = response.toUserData()
        // The map is built from the entity plus whatever addParams returns; with no
        // ParamsGetListener, toMap receives null.
        platformHandler.cloudLoginCallback = response.toMap(paramsGetListener?.addParams())
        CallbackManager.instance
            .callLoginWithAccountResult(0, "login success!!", platformHandler.cloudLoginCallback)
        listener?.onSuccess()
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(errCode, t))
            return
        }
        CallbackManager.instance.callLoginWithAccountResult(
            -101,
            "verify error,code:$errCode,msg:${t.message}"
        )
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
