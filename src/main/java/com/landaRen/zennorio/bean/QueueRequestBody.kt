/*
 * Carries a queue request's business key and ticket, an optional node, and a sign string that can
 * be reassigned.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class QueueRequestBody(
    val biz_key: String,
    val ticket: String,
    val node: String? = null,
    var sign: String = "",
    ) {

    fun getSignMap(): Map<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("biz_key", biz_key)
            put("ticket", ticket)
            // Node is left out when null or empty, and sign is never added to this map.
            if (!node.isNullOrEmpty()) put("node", node)
        }
    }
}
