/*
 * Holds a queue request's fields and builds the map of them used for signing, which never includes
 * sign itself.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class QueueRequestBody(
    val biz_key: String,
    val ticket: String,
    val node: String? = null,
    var sign: String = ""
) {
    fun getSignMap(): Map<String, Any> {
        val params = hashMapOf<String, Any>(
            "biz_key" to biz_key,
            "ticket" to ticket
        )
        // A null or empty node is left out.
        if (!node.isNullOrEmpty()) {
            params["node"] = node
        }
        return params
    }
}
