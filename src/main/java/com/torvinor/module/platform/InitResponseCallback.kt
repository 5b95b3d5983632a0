/*
 * Handles the init reply by storing the converted data in SDKData and forwarding announcement
 * URLs, the picture-popup switch and the push alias type to the notice and push modules. Unless a
 * call is redirected, every path (success, null entity or failure) ends in initSDKEnv, which
 * enables the ua module from the stored protocol value.
 */
package com.torvinor.module.platform

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.torvinor.module.platform.data.SDKData
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class InitResponseCallback : ComboResponseCallback<PlatformApiServer.InitEntity>() {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onSuccess(entity: PlatformApiServer.InitEntity?) {
        if (null != runtimeDirector && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf(entity))
            return
        }
        // A null entity leaves the existing initData untouched, so initSDKEnv applies whatever
        // protocol was stored before.
        if (entity == null) {
            initSDKEnv()
            return
        }
        // initData must be assigned before initSDKEnv runs, otherwise the protocol read there
        // would be the old value.
        SDKData.instance.initData = entity.toInitData()
        initSDKEnv()
        // Each safe call silently skips a module whose accessor returns null.
        ComboInternal.noticeInternal()?.setUrls(entity.announceUrl)
        ComboInternal.noticeInternal()?.setPicSwitch(entity.isEnableAnnouncePicPopup.toString())
        ComboInternal.pushInternal()?.setAliasType(entity.pushAliasType.toString())
    }

    fun initSDKEnv() {
        if (null != runtimeDirector && runtimeDirector!!.isRedirect(2)) {
            runtimeDirector!!.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        ComboInternal.uaInternal()?.setEnable(SDKData.instance.initData.protocol)
    }

    override fun onFailure(code: Int, errorThrowable: Throwable) {
        if (null != runtimeDirector && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf(code, errorThrowable))
            return
        }
        // After logging, the failure path still applies the previously stored protocol.
        LogUtils.e("getConfig failed:" + code + " msg:" + errorThrowable.message)
        initSDKEnv()
    }
}
