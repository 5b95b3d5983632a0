/*
 * Starts the comboLogin verification when run. It builds app, channel, device and data parameters
 * and signs them with the app key. It then enqueues a request whose body comes from
 * JustLoginVerifyRequestConfig and whose reply goes to JustLoginVerifyCallback.
 */
package com.torvinor.module.platform

import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class JustLoginVerifyTask(
    val json: JSONObject, val paramsGetListener: PlatformHandler.ParamsGetListener?, val platformHandler: PlatformHandler,
    val listener: PlatformHandler.LoginListener?
) : () -> Unit {
    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }
        val params = HashMap<String, Any>()
        params["app_id"] = SDKInfo.envInfo.appId
        params["channel_id"] = SDKInfo.channelId
        params["device"] = SDKInfo.deviceId()
        params["data"] = json.toString()
        // The sign covers only the four fields above, because it is computed before "sign" itself
        // is put into the map.
        val sign = Tools.signNew(params, SDKInfo.envInfo.appKey)
        params["sign"] = sign
        // The listener is also kept on the shared PlatformHandler.instance, which is separate from
        // the platformHandler passed to the callback.
        PlatformHandler.instance.paramsGetListener = paramsGetListener
        ComboNetClient.default().requestWithUrlId("comboLogin")
            .withRequestConfig(com.torvinor.module.platform.JustLoginVerifyRequestConfig(params))
            .enqueue(com.torvinor.module.platform.JustLoginVerifyCallback(platformHandler, paramsGetListener, listener))
    }

    companion object {
        // 热修复分发器
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
