/*
 * Maps an incoming page message to its handler by the message's type field. Global handlers are
 * checked first and are never removed; the others are added and dropped through register and
 * remove. A name present in both maps resolves to the global handler.
 */
package com.landaren.platform.account.sdk.webview.js

import android.text.TextUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object JsFactory {

    // 缓存的 bridge，可以注册移除
    internal val cacheBridge: MutableMap<String, BaseBridge> = ConcurrentHashMap()

    // 注册的全局的 bridge，不允许移除
    internal val globalBridge = mutableMapOf<String, BaseBridge>()

    init {
        globalBridge[JSConst.JSBRIDGE_GET_HTTP_HEADER_BRIDGE_NAME] = GetHttpHeaderBridge()
    }

    fun create(msg: String?): BaseBridge? {
        if (TextUtils.isEmpty(msg)) {
            return null
        }

        try {
            // Empty text, unparseable text and a type with no handler all give null; parse errors
            // are also reported through PorteLogUtils.
            val json = JSONObject(msg ?: "")
            val name = json.optString("type")

            if (globalBridge.containsKey(name)) {
                return globalBridge[name]
            }

            return cacheBridge[name]
        } catch (e: Exception) {
            PorteLogUtils.reportError(e.message)
        }
        return null
    }

    /**
     * Reads only the removable handlers, never the global ones.
     */
    fun get(name: String): BaseBridge? {
        return cacheBridge[name]
    }

    fun register(name: String, bridge: BaseBridge) {
        cacheBridge[name] = bridge
    }

    fun remove(name: String) {
        cacheBridge.remove(name)
    }
}
