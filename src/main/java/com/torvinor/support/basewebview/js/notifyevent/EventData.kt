package com.torvinor.support.basewebview.js.notifyevent

import org.json.JSONObject

/**
 * The payload of an event sent to the page; it goes out as the event's "data".
 */
interface EventData {
    fun toJSON(): JSONObject?
}
