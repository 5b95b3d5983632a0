/*
 * Callback for OAID initialization events, each with result and message.
 */
package com.landaren.platform.oaidkit.interf

import com.landaren.platform.oaidkit.OAIDInitEvent

interface IOAIDInitListener {

    fun onEvent(event: OAIDInitEvent, result: String, msg: String)

}
