/*
 * Holds the single OkHttp and Retrofit setup and fetches the upload configuration with retries.
 * init must run first: it resolves the environment, builds a client with logging, Chucker and, for
 * the os area, the minor interceptor, and stores the Retrofit instance that loadConfig reads.
 * fetchConfig starts loadConfig with two retries, and each attempt enqueues a call. Its
 * ConfigLoadCallback then reports success, gives up, or calls loadConfig again with one fewer
 * retry. Every final outcome goes both to attributionListener, when set, and to the caller's
 * ConfigCallback.
 */
package app.network

import android.content.Context
import app.config.ConfigService
import aerial.EnvConfig2
import chucker.ChuckerInterceptor
import com.landaren.aerial.core.SDKParam
import com.landaren.aerial.core.utils.LogUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络层统一管理，提供给外部的接口
 */
object NetworkService {
    // 外部可以注册 attribution 埋点监听器
    var attributionListener: ((Map<String, String>) -> Unit)? = null
    /**
     * 当前使用的环境配置
     */
    private var environment: EnvConfig2 = EnvConfig2.CnProd

    /**
     * 获取当前时使用的base地址，给外部使用
     */
    val baseUrl: String
        get() = environment.uploadUrl


    /**
     * 默认的okhttp拦截器
     * 主要为了拦截log
     */
    private fun logInterceptor(chain: Interceptor.Chain): Response {
        // Added as a network interceptor, so it logs the request as actually sent, after
        // application interceptors such as MinorInterceptor have rewritten it.
        val request = chain.request()
        LogUtil.v("request: $request")
        val response = chain.proceed(request)
        LogUtil.v("response: $response")
        return response
    }

    /**
     * 网络层 Retrofit 初始化服务
     * @param context 上下文
     * @param env 环境
     * @param area 区域
     */
    fun init(context: Context, env: String, area: String) {
        // Both the exposed baseUrl, read from uploadUrl, and the Retrofit base URL, read from
        // configBaseUrl, come from this resolved environment.
        environment = EnvConfig2.resolve(env, area)
        // Calling init again rebuilds the client and replaces the stored Retrofit instance.
        buildRetrofit(context, environment, area)
        LogUtil.d("NetworkService init success: env=$env, area=$area, env=${environment.name}")
    }

    /**
     * 配置Retrofit
     */
    private fun buildRetrofit(context: Context, env: EnvConfig2, area: String) {
        // 创建拦截器
        val chuckerInterceptor = ChuckerInterceptor.Builder(context).build()
        // Application interceptors run in the order added, so Chucker records the request before
        // MinorInterceptor changes it, while the network logger sees its final form.
        val builder = OkHttpClient()
            .newBuilder()
            .addNetworkInterceptor { chain -> logInterceptor(chain) }
            .addInterceptor(chuckerInterceptor)

        // 海外区域特殊处理,对未成年的x-rpc-lrsag拦截
        if (area == "os") {
            builder.addInterceptor(MinorInterceptor())
        }
        // 默认设置5秒的超时
        builder.callTimeout(5, TimeUnit.SECONDS)
        // The 5 second call timeout applies to each Call, and every retry enqueues a new Call with
        // its own limit.
        val client = builder.build()
        // 开始构建Retrofit
        retrofit = Retrofit.Builder()
            .baseUrl(env.configBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    }

    /**
     * Receives the final result of fetchConfig once, after the retries are used up or after an
     * outcome that is not retried; ext carries extra fields such as the retry count or HTTP code.
     */
    interface ConfigCallback {
        fun onSuccess(
            response: ApiResponse<UploadConfig>,
            ext: Map<String, String>? = hashMapOf()
        )

        fun onFailure(msg: String, ext: Map<String, String>? = hashMapOf())

    }

    /**
     * 统一调用 retrofit 实际的实例化
     */
    private lateinit var retrofit: Retrofit

    /**
     * 加载配置, 内部默认重试2次
     *
     * @param retryCnt 重试次数
     * @param param SDK 初始化参数（需包含 appId）
     * @param callback 结果回调
     */
    private fun loadConfig(
        retryCnt: Int,
        param: SDKParam,
        callback: ConfigCallback?
    ) {
        // 通过Retrofit 创建一个接口实例
        val service = retrofit.create(ConfigService::class.java)
        // 调用接口创建一个Call实例
        val call: Call<ApiResponse<UploadConfig>> = service.loadConfig(param.appId)
        // 开始请求
        // 核心逻辑
        call.enqueue(ConfigLoadCallback(retryCnt, callback, param))
    }

    /**
     * 拉去配置的网络请求回调
     * @param retryCnt 重试次数
     * @param callback 结果回调
     * @param param 初始化参数
     */
    class ConfigLoadCallback(
        private val retryCnt: Int,
        private val callback: ConfigCallback?,
        private val param: SDKParam
    ) : Callback<ApiResponse<UploadConfig>> {

        /**
         * Transport failures, such as timeouts or no connection, are retried while retryCnt is
         * above zero.
         */
        override fun onFailure(call: Call<ApiResponse<UploadConfig>>, t: Throwable) {
            if (retryCnt > 0) {
                LogUtil.e("loadConfig failed, retryCnt=$retryCnt")
                // The retry is started from the asynchronous callback and enqueue returns at once,
                // so chained attempts do not nest on the stack.
                loadConfig(retryCnt - 1, param, callback)
            } else {
                // The reported retry count assumes fetchConfig started at 2. For example, retryCnt
                // 2 gives 0 retries used, and retryCnt 0 gives 2.
                attributionListener?.invoke(
                    mapOf(
                        "module" to "attribution",
                        "msg" to "FETCH_CONFIG",
                        "result" to "failure",
                        "retry_count" to "${(3 - 1) - retryCnt}",
                        "error" to "an unexpected exception occurred: ${t.message}"
                    )
                )
                callback?.onFailure("request failed: ${t.message}")
            }

        }

        override fun onResponse(
            call: Call<ApiResponse<UploadConfig>>,
            response: retrofit2.Response<ApiResponse<UploadConfig>>
        ) {
            // 获取实际的业务内容
            val responseBody = response.body()
            // Success needs a 2xx status, a body Gson could decode, a payload that passes the
            // copy-constructor null checks, and a return code of 0. Anything else falls to the
            // failure branches.
            if (response.isSuccessful
                && responseBody != null
                && responseBody.isValid()
                && responseBody.code == 0
            ) {
                // 拉去配置成功
                attributionListener?.invoke(
                    mapOf(
                        "module" to "attribution",
                        "msg" to "FETCH_CONFIG",
                        "result" to "success",
                        "retry_count" to "${(3 - 1) - retryCnt}",
                    )
                )
                // The retry value tells the caller how many retries were used before this success.
                callback?.onSuccess(responseBody, mapOf("retry" to "${(3 - 1) - retryCnt}"))

            } else {
                // 403 and 429 end the fetch at once, whatever retries remain, and pass the HTTP
                // code to the callback under error.
                if (response.code() == 403 || response.code() == 429) {
                    attributionListener?.invoke(
                        mapOf(
                            "module" to "attribution",
                            "msg" to "FETCH_CONFIG",
                            "result" to "failure",
                            "retry_count" to "${(3 - 1) - retryCnt}",
                            "http_error_code" to "${response.code()}",
                            "ret_code" to "${responseBody?.code}",
                            "error" to "http request error: ${response.message()}",
                            "uploadConfig" to "${responseBody?.data}"
                        )
                    )
                    callback?.onFailure(
                        "request error. code: ${response.code()}, message: ${response.message()}",
                        mapOf("error" to "${response.code()}")
                    )
                } else {
                    // Other HTTP errors, a missing body, an invalid payload or a non-zero return
                    // code are retried like transport failures.
                    if (retryCnt > 0) {
                        LogUtil.e("loadConfig failed, code=${response.code()} retryCnt=$retryCnt")
                        loadConfig(retryCnt - 1, param, callback)
                    } else {
                        attributionListener?.invoke(
                            mapOf(
                                "module" to "attribution",
                                "msg" to "FETCH_CONFIG",
                                "result" to "failure",
                                "retry_count" to "${(3 - 1) - retryCnt}",
                                "http_error_code" to "${response.code()}",
                                "ret_code" to "${responseBody?.code}",
                                "error" to "http request error: ${response.message()}",
                                "uploadConfig" to "${responseBody?.data}"
                            )
                        )
                        callback?.onFailure(
                            "request error. code: ${response.code()}, message: ${response.message()}",
                            mapOf("error" to "${response.code()}")
                        )
                    }
                }
            }
        }
    }

    /**
     * 拉去配置
     * @param param 初始化参数
     * @param callback 结果回调
     */
    fun fetchConfig(param: SDKParam, callback: ConfigCallback?) {
        // Two retries mean at most three attempts. Calling this before init fails, because the
        // lateinit retrofit is not yet set.
        loadConfig(2, param, callback)
    }

}
