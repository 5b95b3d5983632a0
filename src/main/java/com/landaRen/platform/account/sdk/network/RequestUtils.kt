/*
 * Builds the parts of an outgoing HTTP request: JSON bodies from a parameter map or a ready
 * string, a signature over the same serialized parameters, and a fixed set of x-rpc headers. The
 * signing salt and the auto-test flag are object-wide mutable state. Call setEnv and setAutoTest
 * before createSign and getHeader, or those methods will not use the new values.
 */
package com.landaren.platform.account.sdk.network

import com.google.gson.Gson
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.risk.RiskManager
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.md5
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 请求工具类
 */
object RequestUtils {

    /**
     * Pool of 62 letters and digits from which createSign draws its six random characters, with
     * repeats allowed.
     */
    private const val randomRange = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
    private const val SALT_DEV = "SALT_DEV_PLACEHOLDER"
    private const val SALT_PROD = "SALT_PROD_PLACEHOLDER"

    /**
     * Holds the development salt until setEnv replaces it.
     */
    private var salt = SALT_DEV
    private var autoTest = false
    private var dictChars = mutableListOf<Char>().apply {
        for (i in randomRange.indices) {
            add(randomRange[i])
        }
    }


    /**
     * 创建请求body
     */
    fun createBody(params: Map<String, Any?>): RequestBody =
        try {
            // This uses the same Gson serialization that createSign hashes, so a sign built from
            // the same map covers exactly this body.
            Gson().toJson(params)
        } catch (e: Exception) {
            // If serialization fails, the error is reported as a warning and an empty string is
            // sent as the body instead of throwing.
            PorteLogUtils.reportWarning(e.stackTraceToString())
            ""
        }
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

    /**
     *  创建body
     */
    fun createBody(paramsJson: String?): RequestBody {
        val paramJson = paramsJson ?: ""
        return paramJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * 创建sign
     */
    fun createSign(params: Map<String, Any?>): String {
        var sign = ""
        try {
            // Whole seconds since the epoch. For example, 1234567 ms becomes "1234".
            val time = (System.currentTimeMillis() / 1000).toString()
            val randomChars = StringBuilder().apply {
                for (i in 1..6) {
                    append(dictChars.random())
                }
            }.toString()
            val body = Gson().toJson(params)
            // Only the final query-style string is hashed. The time and random characters are
            // prepended in clear, so the result reads "seconds,chars,hash".
            sign = time + "," + randomChars + "," + "salt=$salt&t=$time&r=$randomChars&b=$body&q=".md5()
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
        return sign
    }

    /**
     * 召唤请求头
     */
    fun getHeader(): Map<String, String> {
        val info = PorteInfo
        return buildMap<String, String> {
            // Free-text values are URL-encoded as UTF-8, but client type, device ID and lifecycle
            // ID go in unencoded.
            put("x-rpc-app_id", URLEncoder.encode(info.appId, "utf-8"))
            put("x-rpc-client_type", info.clientType)
            put("x-rpc-device_id", info.deviceID)
            put("x-rpc-device_fp", URLEncoder.encode(RiskManager.getDeviceFp(), "utf-8"))
            put("x-rpc-device_name", URLEncoder.encode(info.deviceName, "utf-8"))
            put("x-rpc-device_model", URLEncoder.encode(info.deviceModel, "utf-8"))
            put("x-rpc-sys_version", URLEncoder.encode(info.deviceOs, "utf-8"))
            put("x-rpc-game_biz", URLEncoder.encode(info.gameBiz, "utf-8"))
            put("x-rpc-app_version", URLEncoder.encode(info.appVersion, "utf-8"))
            put("x-rpc-sdk_version", "2.46.0")
            put("x-rpc-lifecycle_id", info.lifecycleId)
            put("x-rpc-account_version", "2.46.0")
            // This header is added only after setAutoTest(true). Otherwise the key is absent
            // rather than set to false.
            if (autoTest) {
                put("x-rpc-auto_test", "true")
            }
        }
    }

    fun setAutoTest(enable: Boolean) {
        autoTest = enable
    }


    fun setEnv(env: PorteEnv) {
        salt = when (env) {
            // The when is exhaustive over PorteEnv, so a new environment must be mapped to a salt
            // here before this compiles.
            PorteEnv.DEV, PorteEnv.UE -> SALT_DEV
            PorteEnv.SANDBOX, PorteEnv.PRE, PorteEnv.PRODUCT, PorteEnv.PTS -> SALT_PROD
        }
    }
}
