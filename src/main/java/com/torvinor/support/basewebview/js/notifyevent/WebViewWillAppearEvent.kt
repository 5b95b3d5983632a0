/*
 * Describes the event with type onWebViewWillAppear and an empty payload. It is published through
 * the bridge's outbound path like any other event.
 */
package com.torvinor.support.basewebview.js.notifyevent

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WebViewWillAppearEvent() :
    MiHoYoGameJSEvent<EmptyEventData>() {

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

        return "onWebViewWillAppear"
    }

    init {
        // Each event instance gets its own empty data object, so no payload object is shared
        // between events.
        data = EmptyEventData()
    }
}
