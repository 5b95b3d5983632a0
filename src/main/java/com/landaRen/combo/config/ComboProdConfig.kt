/*
 * Keeps the client config map. At init it is seeded from a JSON string cached in preferences, and
 * a network pull keyed by game biz and client type replaces it. Both paths take the JSON's "vals"
 * object as the map and pass it to ComboDataReportUtils. Registered listeners hear each pull's
 * outcome: whenReady with the new map, or whenFail with the map already held. Calling init first
 * means a failed pull still reports the cached values.
 */
package com.landaren.combo.config

import android.content.Context
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.tracer.SDKInitEvent
import java.util.concurrent.CopyOnWriteArrayList

class ComboProdConfig {

    /**
     * Each forEach walks a snapshot, so listeners can register or unregister, even inside a
     * callback, while a result is being dispatched.
     */
    private val configReadyCallbacks = CopyOnWriteArrayList<IConfigReadyCallback>()

    var config: Map<String, Any> = LinkedHashMap()

    fun init(context: Context) {
        // This holds the whole response body saved by an earlier successful pull, so "vals" is
        // extracted again here.
        val cachedConfig = PreferenceTools.getString(context, "combo_client_config")
        GsonUtils.toMaps<Any>(cachedConfig)?.let {
            @Suppress("UNCHECKED_CAST")
            config = it["vals"] as Map<String, Any>? ?: config
        }
        ComboDataReportUtils.setConfig(config)
    }

    fun pullClientConfig(context: Context, gameBiz: String) {
        if(!ConfigCenter.currentConfig().isOversea())
            ComboTracker.log(SDKInitEvent(3),"","","")

        val clientType = if (SDKInfo.clientType == 28 || SDKInfo.clientType == 27) {
            2 // client types 27 and 28 request the config of client type 2
        } else {
            SDKInfo.clientType
        }
        ComboNetClient.default().requestWithUrlId("comboConfigCenter")
            .withRequestConfig {
                it.sortQueries(
                    "biz_key" to gameBiz,
                    "client_type" to clientType.toString(),
                )
            }
            .enqueue(object : ComboResponseCallback<Any>() {
                override fun onFailure(errCode: Int, t: Throwable) {
                    LogUtils.w("pullClientConfig error with:$errCode ${t.message}")
                    if(!ConfigCenter.currentConfig().isOversea())
                    ComboTracker.log(SDKInitEvent(4),
                        "", "", "",
                        mapOf("result" to "fail",
                            "fail_reason" to t.message.orEmpty()))
                    // On failure, listeners get the map from the init cache, or the empty starting
                    // map if nothing was cached.
                    configReadyCallbacks.forEach {
                        it.whenFail(config)
                    }
                }

                // A null response does nothing: no listener is called, and the map, report config
                // and cache stay as they were.
                override fun onSuccess(response: Any?) {
                    response?.let {
                        val cache = response.toString()
                        @Suppress("UNCHECKED_CAST")
                        this@ComboProdConfig.config =
                            GsonUtils.toMaps<Any>(cache)?.get("vals")
                                    as Map<String, Any>? ?: this@ComboProdConfig.config
                        // Listeners are notified before the report config and cache are updated.
                        // Nothing replays the result, so a listener added later misses this pull.
                        configReadyCallbacks.forEach {
                            it.whenReady(config = this@ComboProdConfig.config)
                        }

                        ComboDataReportUtils.setConfig(config)
                        PreferenceTools.saveString(context, "combo_client_config", cache)
                        if(!ConfigCenter.currentConfig().isOversea())
                        ComboTracker.log(SDKInitEvent(4),
                            "", "", "",
                            mapOf("result" to "success"))
                    }
                }
            })
    }

    fun boxConfig() {
    }

    interface IConfigReadyCallback {
        fun whenReady(config: Map<String, Any>);
        /**
         * The empty default means implementers only have to supply whenReady.
         */
        fun whenFail(config: Map<String, Any>) {}
    }

    // 注册回调
    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.add(callback)
    }

    // 反注册回调
    fun unregisterConfigReadyCallback(callback: IConfigReadyCallback) {
        configReadyCallbacks.remove(callback)
    }


}
