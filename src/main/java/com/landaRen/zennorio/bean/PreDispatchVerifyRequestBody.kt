/*
 * Builds a map from some of the request's fields, read through signMap. The getter first checks
 * the shared m__m director and returns its dispatched result when it redirects. Otherwise the map
 * holds biz_key and node_id, and adds regions, serialized by GsonUtils, only when that list is
 * non-empty. sign and game_id never enter the map.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaRen.support.utils.GsonUtils

@Keep
data class PreDispatchVerifyRequestBody(
    val biz_key: String,
    val node_id: String,
    val regions: List<String>,
    var sign: String = "",
    val game_id: String = "",
) {
    val signMap: Map<String, Any>
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("7d0f220a", 0)) {
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(
                    "7d0f220a",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as Map<String, Any>
            }
            return hashMapOf(
                "biz_key" to biz_key,
                "node_id" to node_id,
            ).apply {
                // ifEmpty { null } turns an empty list into null, so the map then has no regions
                // key at all.
                regions.ifEmpty { null }?.let {
                    put("regions", GsonUtils.toString(regions))
                }
            }
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
