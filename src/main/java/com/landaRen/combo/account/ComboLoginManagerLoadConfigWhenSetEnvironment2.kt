/*
 * Callback for the SDK config request. On success it stores the converted init data and applies
 * the environment switches. It then passes the announcement URLs, the picture-popup switch and the
 * push alias type to the notice and push modules. On a null response or a failure it only applies
 * the switches from whatever init data is already stored.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal

class ComboLoginManagerLoadConfigWhenSetEnvironment2 : ComboResponseCallback<PlatformApiServer.InitEntity>() {
    override fun onSuccess(response: PlatformApiServer.InitEntity?) {
        val entity = response ?: run {
            initSDKEnv()
            return
        }

        // The data is stored before initSDKEnv runs, so the switches read the fresh config.
        SDKData.instance.initData = entity.toInitData()
        initSDKEnv()

        ComboInternal.noticeInternal()?.setUrls(entity.announceUrl)
        ComboInternal.noticeInternal()?.setPicSwitch(entity.isEnableAnnouncePicPopup.toString())
        ComboInternal.pushInternal()?.setAliasType(entity.pushAliasType.toString())
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        LogUtils.e("getConfig failed:$errCode msg:${t.message}")
        initSDKEnv()
    }

    fun initSDKEnv() {
        ComboInternal.uaInternal()?.setEnable(SDKData.instance.initData.protocol)
        ComboInternal.pushInternal()?.pushSwitchConfig(SDKData.instance.initData.jPushEnable)
    }
}
