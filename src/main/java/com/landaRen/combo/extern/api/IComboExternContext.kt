/*
 * Supplies a channel id, module configs, a Unity-environment flag and new callbacks to modules.
 * getSelfConfig returns null by default unless slot 0 of the static m__m redirects it.
 */
package com.landaren.combo.extern.api

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

interface IComboExternContext {
    companion object {
        @JvmStatic
        var m__m: RuntimeDirector? = null
    }

    // channelId
    fun getComboChannelId(): Int

    // 获取模块的Config
    fun getModuleConfig(moduleName: String): JSONObject

    // 获取自身的Config
    fun getSelfConfig(): JSONObject? {
        // The dispatch receives null as its target, and the implementing object is passed as its
        // single argument.
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(0, null, arrayOf(this)) as JSONObject?
        }
        return null
    }

    fun isUnityEnv(): Boolean

    // 获取新得CallBack
    fun newCallBack(index: Int, invokeName: String): IComboExternCallBack
}
