/*
 * Turns parameter maps into JSON request bodies. All four public entry points lead into
 * complete(params, ext, needSign). That method writes the configured game key into the map, can
 * add a signature made with the app key, merges any extra entries, and then serializes the map
 * with Gson as an application/json UTF-8 body. Each method first lets the static director take the
 * call under its own slot, numbered 0 to 4.
 */
package com.landaRen.sdk.platform.common.utils

import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class HttpCompleteUtils {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        fun completeSign(params: Map<*, *>): RequestBody {
            val m__m = m__m
            return if (m__m?.isRedirect(0) == true) {
                m__m.invocationDispatch(0, this, arrayOf(params)) as RequestBody
            } else complete(params, needSign = true)
        }

        fun completeNotSign(params: Map<*, *>): RequestBody {
            val m__m = m__m
            return if (m__m?.isRedirect(1) == true) {
                m__m.invocationDispatch(1, this, arrayOf(params)) as RequestBody
            } else complete(params, needSign = false)
        }

        fun completeSign(params: Map<*, *>, ext: Map<String, *>): RequestBody {
            val m__m = m__m
            return if (m__m?.isRedirect(2) == true) {
                m__m.invocationDispatch(2, this, arrayOf(params, ext)) as RequestBody
            } else complete(params, ext, needSign = true)
        }

        fun complete(params: Map<*, *>, ext: Map<String, *>?, needSign: Boolean): RequestBody {
            val m__m = m__m
            return if (m__m?.isRedirect(3) == true) {
                m__m.invocationDispatch(
                    3,
                    this,
                    arrayOf(params, ext, needSign)
                ) as RequestBody
            } else {
                // Entries are written into the passed map itself, so it must be mutable and keyed
                // by strings.
                @Suppress("UNCHECKED_CAST") val params = params as MutableMap<String, Any?>
                params["game_key"] = MDKConfig.getInstance().gameConfig.gameKey
                // The signature covers the params plus game_key but not ext, because ext is merged
                // only afterwards. For params {a=1} and ext {b=2}, sign is computed over a and
                // game_key, while the body also carries b.
                if (needSign) {
                    params["sign"] = Tools.sign(params, MDKConfig.getInstance().gameConfig.appKey)
                }
                // Ext entries are copied last, so an ext key that matches an existing one replaces
                // it, including game_key or sign.
                ext?.forEach {
                    params[it.key] = it.value
                }
                GsonUtils.toString(params)
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            }
        }

        /**
         * This is the three-argument form with no extra entries.
         */
        fun complete(params: Map<*, *>, needSign: Boolean): RequestBody {
            val m__m = m__m
            return if (m__m?.isRedirect(4) == true) {
                m__m.invocationDispatch(4, this, arrayOf(params, needSign)) as RequestBody
            } else complete(params, null, needSign)
        }
    }
}
