/*
 * Holds a key-value client configuration fetched as JSON from the URL in the runtime config, and
 * offers typed getters over it. pullClientConfig first restores the copy last saved in preferences
 * under CACHE_KEY. Then, if the URL is set, it requests a fresh copy asynchronously; on success it
 * replaces clientConfig, saves it back and sends a log entry describing the outcome. The getters
 * read clientConfig at call time, convert through the value's string form and fall back to the
 * supplied default. Failures and non-success responses are only logged and reported, and the
 * current map stays in use.
 */
package com.landaren.zennorio.commonlib.config

import android.content.Context
import app.kibana.toMap
import app.log.SoraLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import app.config3.H5LogReporter
import app.runtime.RuntimeConfigManager
import app.util.PreferenceUtils2
import utils.parseDoubleSafe
import aerial.GsonUtils2
import java.io.IOException
import java.net.URLDecoder

object CgBox
{
    // Read from the runtime config on every access. An empty value makes pullClientConfig skip the
    // network and rely on the cache alone.
    val CG_BOX_URL: String
        get() = RuntimeConfigManager.config.appEnv.cgBox

    // Preference key under which the last fetched box config is cached
    const val CACHE_KEY = "cloud_cg_box_client_config"

    // Replaced as a whole, never edited: first by the cached copy, then by the network callback,
    // which runs on an OkHttp background thread. Until pullClientConfig runs, every getter returns
    // its default.
    var clientConfig: Map<String, Any> =
        mutableMapOf()

    fun getFloat(
        key: String,
        def: Float
    )
            : Float
    {
        // Goes through the value's string form, so a stored number 3 becomes "3", then 3.0, then
        // 3.0f. A missing key yields def, and def is also the fallback handed to parseDoubleSafe.
        return clientConfig[key]?.toString()?.parseDoubleSafe(
            def.toDouble()
        )
            ?.toFloat() ?: def
    }

    fun getInt(
        key: String,
        def: Int
    )
            : Int
    {
        // toInt truncates toward zero, so a stored 2.9 reads as 2 and -2.9 reads as -2.
        return clientConfig[key]?.toString()?.parseDoubleSafe(
            def.toDouble()
        )
            ?.toInt() ?: def
    }

    fun getDouble(
        key: String,
        def: Double
    )
            : Double
    {
        return clientConfig[key]?.toString()
            ?.parseDoubleSafe(def) ?: def
    }

    fun getString(
        key: String,
        def: String
    )
            : String
    {
        return clientConfig[key]?.toString() ?: def
    }

    fun getBoolean(
        key: String,
        def: Boolean
    )
            : Boolean
    {
        // Only a value whose string form is exactly "true" counts, so a JSON true works, but
        // "TRUE" or 1 give false. A missing key gives def.
        return clientConfig[key]?.let { it.toString() == "true" } ?: def
    }


    fun getDecodedString(
        key: String,
        def: String
    )
            : String
    {
        // Only String values are decoded; a number or other type under the key returns def.
        // URLDecoder turns %20 and + into spaces, so "a%20b+c" becomes "a b c".
        return URLDecoder.decode(clientConfig[key] as? String ?: return def) ?: def
    }

    fun pullClientConfig(
        context: Context
    )
    {
        SoraLog.v("CgBox pullClientConfig begin, CG_BOX_URL = $CG_BOX_URL")
        // The cache holds the JSON written after the last successful fetch. If it is absent or
        // cannot be cast, tmpConfig is null and the current map is kept.
        val tmpConfig = GsonUtils2.castToType<Map<String, Any>>(PreferenceUtils2.getString(
            context,
            CACHE_KEY
        ))


        clientConfig = tmpConfig ?: clientConfig

        if (CG_BOX_URL.isNotEmpty())
        {
            // Mutated later by whichever callback runs, which adds box_result before the map is
            // sent to the log reporter.
            val boxInfo =
                hashMapOf<String, Any>(
                    "module_name" to "http",
                    "http_info" to "box url:$CG_BOX_URL"
                )

            var request: Request = Request.Builder().url(
                CG_BOX_URL
            ).build()
            var okHttpClient =
                OkHttpClient()

            // enqueue returns at once and the map is replaced only when the response arrives, so
            // callers read the cached values in the meantime.
            okHttpClient.newCall(
                request
            ).enqueue(object :
                Callback
            {
                override fun onFailure(
                    call: Call,
                    e: IOException
                )
                {
                    SoraLog.w("boxConfigs:$e")
                    boxInfo["box_result"] =
                        "error is ${e.message}"
                    H5LogReporter.getInstance().sendH5Log(boxInfo)
                }

                override fun onResponse(
                    call: Call,
                    response: Response
                )
                {
                    if (response != null && response.isSuccessful)
                    {
                        val boxConfigs =
                            response.body?.string()
                        if (boxConfigs != null)
                        {
                            try
                            {
                                // Expects a body shaped like {"data":{"vals":{...}}}. If that path
                                // is missing, the exception is dropped, and the previous map is
                                // what gets cached and reported below.
                                clientConfig =
                                    JSONObject(boxConfigs).getJSONObject("data")
                                        .getJSONObject("vals")
                                        .toMap()
                            }
                            catch (e: Exception)
                            {
                            }
                            PreferenceUtils2.putString(
                                context,
                                CACHE_KEY,
                                GsonUtils2.toJson(clientConfig)
                            )
                            SoraLog.w("boxConfigs:$boxConfigs,$clientConfig")
                            boxInfo["box_result"] =
                                "response success, box config is $clientConfig"
                            H5LogReporter.getInstance().sendH5Log(boxInfo)
                        }
                        else
                        {
                            SoraLog.w("boxConfigs:body null")
                        }
                    }
                    else
                    {
                        SoraLog.w("boxConfigs: null")
                        // Closing releases the connection held by this unread response.
                        response.close()
                        boxInfo["box_result"] =
                            "response is not success, http code is ${response.code}"
                        H5LogReporter.getInstance().sendH5Log(boxInfo)
                    }
                }
            })
        }
        else
        {
            SoraLog.v("CgBox pullClientConfig, CG_BOX_URL is empty, use cache")
        }
    }
}
