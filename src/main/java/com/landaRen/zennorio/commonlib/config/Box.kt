/*
 * Keeps a string-keyed config map that is restored from a preference cache and refreshed by an
 * asynchronous HTTP GET to the URL in the runtime config. pullClientConfig loads the cache and
 * enqueues an OkHttp call. On a readable 2xx body it replaces configs with the data.vals object,
 * saves it again and posts true to configLiveData. Failures, non-2xx responses and null bodies
 * post false. Every outcome posts the optional callback to the main handler, and the typed getters
 * only read configs, returning the default when a key is absent.
 */
package com.landaren.zennorio.commonlib.config

import android.content.Context
import androidx.lifecycle.MutableLiveData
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
import utils.parseDoubleSafe
import com.landaRen.support.utils.GsonUtils
import app.util.getMainHandler
import com.landaren.platform.utilities.PreferenceUtils
import java.io.IOException
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/**
 * 云游戏盒子
 */
object Box {

    /**
     * Passed as both name arguments to every PreferenceUtils call here.
     */
    const val KEY_BOX_CACHE = "cloud_box_client_config"

    /**
     * 使用盒子配置开关
     */
    var enabled = false

    /**
     * Set from the OkHttp thread with postValue, so observers receive it later on the main thread.
     */
    val configLiveData = MutableLiveData<Boolean>()

    /**
     * Always replaced as a whole, by the cache load, a parsed response or setConfigs.
     */
    var configs: Map<String, Any?> = mutableMapOf()
        private set

    /**
     * 清理上一次的数据
     * @param context
     */
    fun clearConfigCache(context: Context) {
        PreferenceUtils.remove(
            context, KEY_BOX_CACHE,
            KEY_BOX_CACHE
        )
    }

    val boxUrl: String
        get() {
            // Read on every access, so each pull uses the current environment.
            return RuntimeConfigManager.getConfig().appEnv.box
        }

    /**
     *
     * @param hasPullConfigCallback 配置请求完毕回调
     */
    fun pullClientConfig(
        context: Context,
        timeout: Long = 15,
        hasPullConfigCallback: (() -> Unit)? = null
    ) {
        SoraLog.verbose("box pullClientConfig begin, BOX_URL = $boxUrl")

        // 上一次打开的
        if (enabled) {
            // With enabled set, the callback runs now and again when the request ends, so it fires
            // twice.
            hasPullConfigCallback?.invoke()
        }
        // If the cache yields null, the previous in-memory configs stay.
        configs =
            GsonUtils.toMap(PreferenceUtils.getString(context, KEY_BOX_CACHE, KEY_BOX_CACHE))
                ?: configs
        val kibanaDatas = hashMapOf<String, Any>(
            "http_info" to "box url:$boxUrl", "module_name" to "http"
        )
        val request: Request = Request.Builder().url(boxUrl).build()
        // A new client is built for each call, and timeout, in seconds, bounds both connect and
        // read.
        val client = OkHttpClient().newBuilder().connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                SoraLog.warn("boxConfigs:$e")
                kibanaDatas["box_result"] = "error is " + e.message
                H5LogReporter.getInstance().send(kibanaDatas)
                configLiveData.postValue(false)

                getMainHandler().post {
                    hasPullConfigCallback?.invoke()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!(response?.isSuccessful ?: false)) {
                    SoraLog.warn("boxConfigs: null")
                    kibanaDatas["box_result"] =
                        "response is not success, http code is " + response?.code
                    // The body is not read on this path, so the response is closed here.
                    response?.close()
                    H5LogReporter.getInstance().send(kibanaDatas)
                    configLiveData.postValue(false)

                    getMainHandler().post {
                        hasPullConfigCallback?.invoke()
                    }
                } else {
                    val body = response?.body
                    val result = body?.string()
                    if (result != null) {
                        try {
                            // For a body {"data":{"vals":{"a":1}}} configs becomes {a=1}, while a
                            // missing key or bad JSON throws and leaves configs unchanged.
                            val jsonObject =
                                JSONObject(result).getJSONObject("data")
                                    .getJSONObject("vals")
                            configs = jsonObject.toMap()
                        } catch (ignored: Exception) {
                        }
                        // Runs even when parsing failed, so the old configs are saved again and
                        // true is still posted.
                        PreferenceUtils.saveString(
                            context, KEY_BOX_CACHE,
                            KEY_BOX_CACHE,
                            GsonUtils.toString(configs)
                        )
                        configLiveData.postValue(true)
                        SoraLog.warn("boxConfigs:$result,$configs")
                        kibanaDatas["box_result"] =
                            "response success, box config is " + configs
                        H5LogReporter.getInstance().send(kibanaDatas)

                        getMainHandler().post {
                            hasPullConfigCallback?.invoke()
                        }
                    } else {
                        // Unlike the other outcomes, this path sends no report.
                        SoraLog.warn("boxConfigs:body null")
                        configLiveData.postValue(false)

                        getMainHandler().post {
                            hasPullConfigCallback?.invoke()
                        }
                    }
                }
            }
        })
        // Called right after enqueue, without waiting for the response.
        CgBox.pullClientConfig(context)
    }

    fun setConfigs(configs: Map<String, Any>) {
        this.configs = configs
    }

    fun getFloat(key: String, def: Float): Float {
        val res = configs[key] ?: return def
        return parseDoubleSafe(res.toString(), def.toDouble()).toFloat()
    }

    fun getInt(key: String, def: Int): Int {
        val res = configs[key] ?: return def
        // Values pass through toString and a double, so "3.9" yields 3.
        return parseDoubleSafe(res.toString(), def.toDouble()).toInt()
    }

    fun getLong(key: String, def: Long): Long {
        val res = configs[key] ?: return def
        return parseDoubleSafe(res.toString(), def.toDouble()).toLong()
    }

    fun getDouble(key: String, def: Double): Double {
        val res = configs[key] ?: return def
        return parseDoubleSafe(res.toString(), def)
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        val res = configs[key] ?: return def
        // Only a value whose text is exactly "true" gives true, and any other present value gives
        // false, not def.
        return res.toString() == "true"
    }

    /**
     * 获取urlEncode的字符串并解码
     */
    fun getDecodedString(key:String,def:String):String{
        // A present value that is not a String also returns def.
        val value = configs[key] as? String ?: return def
        return URLDecoder.decode(value) ?:def
    }

    fun getString(key: String, def: String): String {
        // Values that are not strings are returned through toString.
        return configs[key]?.toString() ?: def
    }

    /**
     * Renamed on the JVM because the configs property already generates a getConfigs() signature.
     */
    @JvmName("configsOf") fun getConfigs(): Map<String, Any?> {
        return configs
    }

    /**
     * Renamed as well, so it does not clash with the configLiveData property getter.
     */
    @JvmName("configLiveDataOf") fun getConfigLiveData(): MutableLiveData<Boolean> {
        return configLiveData
    }

}
