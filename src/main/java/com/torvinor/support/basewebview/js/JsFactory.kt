/*
 * Maps the type field of an incoming page message to a native handler. A fixed set of handlers is
 * built once, on first use, and the same instances are returned on every call. Other handlers are
 * added or dropped at run time with register and remove, and every lookup of one of those returns
 * a clone. Fixed names are checked first, so registering one of them never changes what create
 * returns.
 */
package com.torvinor.support.basewebview.js

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

object JsFactory {

    // Patch hook, looked up by name by the hotfix runtime
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Written only in init and only read after that.
     */
    private val globalBridge: LinkedHashMap<String, BaseBridge> = LinkedHashMap()
    /**
     * Holds handlers added with register. create hands out clones of them, never the stored
     * objects.
     */
    private val cacheBridge: ConcurrentHashMap<String, BaseBridge> = ConcurrentHashMap()

    init {
        globalBridge["getHTTPRequestHeaders"] = GetHttpHeaderBridge()

        globalBridge["getGameVolume"] = GetVolumeBridge() // 音量大小，注意不一致了，命名应该是 getVolume
        globalBridge["getAudioEffectsVolume"] = GetAudioEffectsVolumeBridge() // 音效音量大小
        globalBridge["getVoiceVolume"] = GetVoiceVolumeBridge() // 配音音量大小
        globalBridge["getBGMVolume"] = GetBgmVolumeBridge() // bgm音量大小

        globalBridge["onMenuSharePlatforms"] = GetShareChannelBridge()

        globalBridge["getMemory"] = GetMemoryBridge()
    }

    fun create(msg: String?): BaseBridge? {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                return manager.invocationDispatch(0, this, arrayOf(msg)) as BaseBridge?
            }
        }
        if (TextUtils.isEmpty(msg)) return null

        try {
            val json = JSONObject(msg)
            // For {"type":"getBGMVolume"}, create returns the shared GetBgmVolumeBridge, while a
            // type known only through register gets a fresh clone.
            val type = json.optString("type")

            var bridge: BaseBridge? = null
            if (globalBridge.containsKey(type)) {
                bridge = globalBridge[type]
            } else if (cacheBridge.containsKey(type)) {
                // registered bridges are handed out as copies
                bridge = cacheBridge[type]
                // If remove runs between containsKey and get, the get returns null, and ?. passes
                // that null on.
                bridge = bridge?.clone()
            }
            return bridge
        } catch (e: Exception) {
            LogUtils.e("Js bridge error , msg is $msg,error is $e")
        }
        return null
    }

    fun register(name: String, bridge: BaseBridge) {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                manager.invocationDispatch(1, this, arrayOf(name, bridge))
                return
            }
        }
        // Replaces any earlier entry with the same name.
        cacheBridge[name] = bridge
    }

    fun remove(name: String) {
        m__m?.let { manager ->
            if (manager.isRedirect(2)) {
                manager.invocationDispatch(2, this, arrayOf(name))
                return
            }
        }
        // Removing a name that is not there does nothing. Fixed handlers cannot be removed.
        cacheBridge.remove(name)
    }
}
