/*
 * Builds the outer JSON request for an event. It adds the service's application and event ids and
 * names, the message id, and the send time in seconds. The caller's upload content goes under
 * uploadContent. An optional dump is Base64-encoded onto the same root.
 */
@file:JvmName("BaseEventKt")

package com.landaren.caldelio.core.event

import android.util.Base64
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_APPLICATION_ID
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_APPLICATION_NAME
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_DUMP
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_EVENT_ID
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_EVENT_NAME
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_EVENT_TIME
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_MSG_ID
import com.landaren.caldelio.core.event.BaseEvent.Companion.KEY_UPLOAD_CONTENT
import org.json.JSONObject

fun buildRootRequestParams(
    info: IServiceInfo,
    uploadContent: Map<String, Any>,
    msgId: String,
    dump: ByteArray? = null,
): JSONObject {
    val map = mutableMapOf(
        KEY_APPLICATION_ID to info.applicationId,
        KEY_APPLICATION_NAME to info.applicationName,
        KEY_MSG_ID to msgId,
        KEY_EVENT_TIME to (System.currentTimeMillis() / 1000).toString(),
        KEY_EVENT_ID to info.eventId,
        KEY_EVENT_NAME to info.eventName,
        KEY_UPLOAD_CONTENT to uploadContent
    )
    if (dump != null) {
        val base64Encoded = try {
            // The DEFAULT flag produces output with line breaks.
            Base64.encodeToString(dump, Base64.DEFAULT)
        } catch (ex: Throwable) {
            // a failed encoding must not make the whole report fail
            ex.printStackTrace()
            null
        }
        if (base64Encoded != null) {
            map[KEY_DUMP] = base64Encoded
        }
    }
    // Values that are nested maps, such as uploadContent, are converted by the JSONObject map
    // constructor.
    return JSONObject(map.toMap())
}
