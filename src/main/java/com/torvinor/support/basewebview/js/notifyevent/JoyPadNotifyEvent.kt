/*
 * Describes the event with type enable_joypad_control. Its payload is built once, at construction,
 * from the three integers.
 */
package com.torvinor.support.basewebview.js.notifyevent

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class JoyPadNotifyEvent(private val joyPadEnable: Int, private val joyPadType: Int, private val joyPadExchange: Int) : MiHoYoGameJSEvent<JoyPadNotifyEventData>() {

    companion object {
        // Patch hook, looked up by name by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun getType(): String {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                return manager.invocationDispatch(0, this, emptyArray<Any>()) as String
            }
        }

        return "enable_joypad_control"
    }

    /**
     * Runs after the base constructor, so data is in place before the event can be published.
     */
    init {
        data = JoyPadNotifyEventData(joyPadEnable, joyPadType, joyPadExchange)
    }
}
