/*
 * Supplies the payload for events that carry no data. Unless the hook redirects the call, each
 * call returns a new, empty JSON object.
 */
package com.torvinor.support.basewebview.js.notifyevent

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class EmptyEventData: EventData {

    companion object {
        // Patch hook, looked up by name by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun toJSON(): JSONObject {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                return manager.invocationDispatch(0, this, emptyArray<Any>()) as JSONObject
            }
        }

        return JSONObject()
    }
}
