/*
 * Applies the init config returned by the server, then configures the UA and push modules through
 * initSDKEnv. With a non-null entity, the converted init data is stored in SDKData before
 * initSDKEnv runs, so that call reads the new values; the notice and push settings are applied
 * afterwards. With a null entity or a failed request, initSDKEnv still runs against whatever
 * initData SDKData already holds. Director indices are 0 for success, 1 for failure and 2 for
 * initSDKEnv.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoadConfigCallback : ComboResponseCallback<PlatformApiServer.InitEntity>() {
    override fun onSuccess(entity: PlatformApiServer.InitEntity?) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(entity)
            )
            return
        }
        if (entity == null) {
            initSDKEnv()
            return
        }
        // This must come before initSDKEnv, which reads SDKData.instance.initData.
        SDKData.instance.initData = entity.toInitData()
        initSDKEnv()
        // noticeInternal and pushInternal may return null, and in that case that setting is
        // skipped.
        ComboInternal.noticeInternal()
            ?.setUrls(entity.announceUrl)
        ComboInternal.noticeInternal()
            ?.setPicSwitch(entity.isEnableAnnouncePicPopup.toString())
        ComboInternal.pushInternal()
            ?.setAliasType(entity.pushAliasType.toString())
    }

    fun initSDKEnv() {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(2)) {
            modifyRuntimeDirector.invocationDispatch(
                2,
                this,
                EmptyArgs.EMPTY
            )
            return
        }
        ComboInternal.uaInternal()?.setEnable(SDKData.instance.initData.protocol)
        ComboInternal.pushInternal()?.pushSwitchConfig(SDKData.instance.initData.jPushEnable)
    }

    override fun onFailure(code: Int, t: Throwable) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(1)) {
            modifyRuntimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(Integer.valueOf(code), t)
            )
            return
        }
        LogUtils.e("getConfig failed:$code msg:${t.message}")
        initSDKEnv()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
