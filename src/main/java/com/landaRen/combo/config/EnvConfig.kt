/*
 * Holds per-environment settings whose JSON field names are mapped by the Gson annotations, and
 * answers region and URL lookups. Each method first asks the shared hotfix director whether its
 * index is redirected; if so, it returns the dispatched result cast to the declared type,
 * otherwise it runs the local code.
 */
package com.landaren.combo.config

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.util.concurrent.ConcurrentHashMap

data class EnvConfig constructor(
    val env: Int,
    @SerializedName("app_id")
    val appId: Int,
    @SerializedName("app_key")
    val appKey: String,
    @SerializedName("passport_app_id")
    val passportAppId: String,
    @SerializedName("passport_env")
    val passportEnv: Int,
    val horizontal: Boolean,
    val area: String,
    @SerializedName("cp_app_id")
    val gameBiz: String,
    @SerializedName("cp_app_key")
    val cpAppKey: String,
    @SerializedName("domain_prefix")
    val domainPrefix: String?,
    @SerializedName("api_sdk_domain")
    val apiSDKDomain: String?,
    @SerializedName("url")
    private val urls: ConcurrentHashMap<String, String>
) {
    /**
     * Only an area equal to "os" counts as oversea; any other value, such as "cn", gives false.
     */
    fun isOversea(): Boolean {
        if (m__m != null && m__m!!.isRedirect(13) ) {
            return m__m!!.invocationDispatch(13, this, EmptyArgs.EMPTY) as Boolean
        } else {
            return area == "os"
        }
    }

    /**
     * Returns null when the key is absent from the url map.
     */
    fun optUrl(key: String): String? {
        if (m__m != null && m__m!!.isRedirect(12) ) {
            return m__m!!.invocationDispatch(12, this, arrayOf<Any>(key)) as String?
        } else {
            return urls[key]
        }
    }

    /**
     * The non-null assertion makes a missing key throw NullPointerException; use optUrl when the
     * key may be absent.
     */
    fun url(key: String): String {
        if (m__m != null && m__m!!.isRedirect(11) ) {
            return m__m!!.invocationDispatch(11, this, arrayOf<Any>(key)) as String
        } else {
            return urls[key]!!
        }
    }

    companion object {
        // Hotfix dispatcher; when set, redirected calls run the patched code instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
