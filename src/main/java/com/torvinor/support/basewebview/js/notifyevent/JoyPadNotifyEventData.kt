/*
 * Serializes the three joypad integers into the payload object sent with the joypad event.
 */
package com.torvinor.support.basewebview.js.notifyevent

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

class JoyPadNotifyEventData(private val joyPadEnable: Int, private val joyPadType: Int, private val joyPadExchange: Int): EventData {

    companion object {
        // Patch hook, looked up by name by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun toJSON(): JSONObject? {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                return manager.invocationDispatch(0, this, emptyArray<Any>()) as JSONObject?
            }
        }

        val jsonObject = JSONObject()
        return try {
            // The enable value goes under the key num. For example, (1, 2, 0) gives
            // {"num":1,"type":2,"exchange":0}.
            jsonObject.put("num", joyPadEnable)
            jsonObject.put("type", joyPadType)
            jsonObject.put("exchange", joyPadExchange)
            jsonObject
        } catch (e: JSONException) {
            ComboLog.d("KeyboardData.toJSON", e)
            null
        }
    }
}
