/*
 * Applies the init config reply. On success it converts the entity into SDKData's initData,
 * enables the UA module from its protocol value, and sends the announcement URLs, the picture
 * popup switch and the push alias type to the notice and push modules. On a null reply or a
 * failure it only runs initSDKEnv, which then uses whatever initData SDKData already holds. m__m
 * indices are 0 success, 1 failure and 2 initSDKEnv.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SetEnvCallback : ComboResponseCallback<PlatformApiServer.InitEntity>() {
    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * initData is read at call time, so this must follow any assignment to it.
     */
    fun initSDKEnv() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf<Any?>())
                return
            }
        }
        val uaModule = ComboInternal.uaInternal()
        uaModule?.setEnable(SDKData.instance.initData.protocol)
    }

    override fun onSuccess(response: PlatformApiServer.InitEntity?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(response))
                return
            }
        }
        if (response == null) {
            initSDKEnv()
            return
        }
        // Assigned before initSDKEnv so the UA module gets the protocol from this reply.
        SDKData.instance.initData = response.toInitData()
        initSDKEnv()
        ComboInternal.noticeInternal()?.setUrls(response.announceUrl)
        // The flag and the alias type are passed as their toString forms.
        ComboInternal.noticeInternal()?.setPicSwitch(response.isEnableAnnouncePicPopup.toString())
        ComboInternal.pushInternal()?.setAliasType(response.pushAliasType.toString())
    }

    override fun onFailure(errCode: Int, t: kotlin.Throwable) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errCode, t))
                return
            }
        }
        // The failure is only logged; it is not passed on to any caller.
        LogUtils.e("getConfig failed:" + errCode + " msg:" + t.message)
        initSDKEnv()
    }
}
