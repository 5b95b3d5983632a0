/*
 * Sends event notifications from this side to the game. Every notify overload ends in
 * notifyInternal, which wraps the event name and a string param into one JSON object and sends its
 * text through the bridge from TransferBridgeFactory.
 */
package com.landaren.combo.framework

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import org.json.JSONObject

/**
 * 此类提供给各个端主动通知给Game的工具类
 */
object InvokeNotify {
    private fun notifyInternal(notifyEventName: String, param: String) {
        // 直接形成Json，含有【event, param】
        val json = JSONObject()
        json.putOpt("event", notifyEventName)
        // param is stored as a string, so object data is nested as escaped JSON text, not as a
        // child object.
        json.putOpt("param", param)

        LogUtils.d("combo_invoke send OnNotificationCallback callback to Unity: $notifyEventName [${param}]")
        TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK", "OnNotificationCallback", json.toString())
    }

    /**
     * 注意：无论data的value是什么类型，最后data都会转成String
     */
    fun notify(notifyEventName: String, data: Map<String, Any?>) {
        notify(notifyEventName, *data.entries.map { it.toPair() }.toTypedArray())
    }

    fun notify(notifyEventName: String, singleProperty: String) {
        notifyInternal(notifyEventName, singleProperty)
    }

    fun notify(notifyEventName: String, vararg data: Pair<String, Any?>) {
        val dataObject = JSONObject()
        data.forEach {
            // putOpt skips pairs whose value is null, so ("a" to 1, "b" to null) yields {"a":1}.
            dataObject.putOpt(it.first, it.second)
        }
        notifyInternal(notifyEventName, dataObject.toString())
    }
}
