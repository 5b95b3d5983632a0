/*
 * Builds a shared OkHttp client and turns each request into a typed call. NetClient.Builder sets
 * timeouts, a keep-alive connection pool, a DNS resolver and a list of response converter
 * factories. build() adds a Gson-based fallback factory when none were registered, and may add an
 * AgeGateInterceptor. url() returns an InitiatedRequest, which can reconfigure the client and
 * request for that one call and then creates an OkHttpCall with the resolved response type. The
 * exception handlers and keep-alive time live in the companion, so every NetClient shares them.
 */
package com.landaren.combo.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.common.AgeGateInterceptor
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.net.okhttp.OkHttpCall
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.combo.utils.JSONHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

class NetClient private constructor(builder: Builder) {

    companion object {

        val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        /**
         * Placeholder request used when building the real request throws, so OkHttpCall still
         * receives a non-null Request alongside the captured error.
         */
        private val EMPTY_REQUEST_BODY: Request
            get() {
                return emptyRequestBodyLazy.value
            }
        private val emptyRequestBodyLazy: Lazy<Request> = lazy {
            Request.Builder()
                .url("http://127.0.0.1")
                .build()
        }

        //按请求体类型注册的默认转换器
        internal val typeConverter: ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>>
                by lazy {
                    // Each converter encodes its value as JSON text with MEDIA_TYPE; a String is
                    // sent unchanged, and a JSONObject or Map is serialized first. Entries are
                    // keyed by exact class.
                    val tmpMap = ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>>()
                    tmpMap[String::class.java] = object :
                        IConverter.RequestBodyConverter<String>() {
                        override fun convert(value: String): RequestBody {
                            return value.toRequestBody(MEDIA_TYPE)
                        }
                    }
                    tmpMap[JSONObject::class.java] = object :
                        IConverter.RequestBodyConverter<JSONObject>() {
                        override fun convert(value: JSONObject): RequestBody {
                            return value.toString().toRequestBody(MEDIA_TYPE)
                        }
                    }
                    tmpMap[Map::class.java] = object :
                        IConverter.RequestBodyConverter<Map<*, *>>() {
                        override fun convert(value: Map<*, *>): RequestBody {
                            return JSONHelper.toJSONString(value).toRequestBody(MEDIA_TYPE)
                        }
                    }
                    return@lazy tmpMap
                }

        /**
         * 默认长连接的时间
         */
        var keepAliveDuration: Long = 20
            private set

        internal val exceptionHandlers: ArrayList<IExceptionHandler> = arrayListOf()

        /**
         * 注册通用的异常处理器
         */
        fun registerCommonExceptionHandler(exceptionHandler: IExceptionHandler) {
            // Handlers go into one shared list with no duplicate check, and that list is passed to
            // every OkHttpCall created later.
            exceptionHandlers.add(exceptionHandler)
        }

        /**
         * 重新设置长连接的时间，单位是秒，默认是20
         */
        fun resetKeepAliveConnectTime(seconds: Int) {
            // The value is read only when a Builder initializes its clientBuilder. For example,
            // calling this with 60 before new Builder() gives that client's pool a 60-second idle
            // keep-alive, while clients already built keep their old value.
            keepAliveDuration = seconds.toLong()
        }

    }

    /**
     * This is a var because addInterceptor replaces it with a rebuilt client.
     */
    var client: OkHttpClient = builder.clientBuilder.build()

    val converterFactories: List<IConverter.Factory>

    init {
        converterFactories = builder.converterFactories
    }

    fun addInterceptor(interceptor: Interceptor) {
        // Duplicates are detected by class alone, so a second interceptor of the same class is
        // ignored even if it is configured differently. Calls created earlier keep the previous
        // client.
        val result = client.interceptors.none {
            it::class.java == interceptor::class.java
        }
        if (result) {
            client = client.newBuilder().addInterceptor(interceptor).build()
        }
    }

    /**
     * Factories are tried in registration order, and the first non-null converter wins. The
     * default Gson factory never returns null, so once it is the only factory, lookup always
     * succeeds.
     */
    internal fun <T> findResponseBodyConverter(type: Type): IConverter.ResponseBodyConverter<T> {
        converterFactories.forEach { factory ->
            val converter = factory.responseBodyConverter(type) ?: return@forEach
            return converter as IConverter.ResponseBodyConverter<T>
        }
        throw RuntimeException("cannot find response body converter for type: $type")
    }

    fun url(url: String): InitiatedRequest {
        return InitiatedRequest(this, url)
    }

    interface IExceptionHandler {
        fun onError(exception: Throwable)
    }

    open class InitiatedRequest(internal val netClient: NetClient, internal val url: String) {

        var newClientProvider: ((OkHttpClient.Builder) -> OkHttpClient.Builder)? = null
        var requestBuilderProvider: ((OkHttpRequestBuilder) -> OkHttpRequestBuilder) =
            { builder ->
                builder
            }


        /**
         * Reads T from the callback's declared supertype. If the superclass is a plain Class (for
         * example an object that only implements ICallback<User>), T comes from the first type
         * argument of its first interface; otherwise it comes from the parameterized superclass.
         */
        private fun <T> genericTypeFromCallback(callback: ICallback<T>): Type {
            val superClass = callback::class.java.genericSuperclass
            @Suppress("UNCHECKED_CAST")
            val type = if (superClass is Class<*>) {
                (callback::class.java.genericInterfaces[0] as ParameterizedType).actualTypeArguments[0]
            } else {
                (superClass as ParameterizedType).actualTypeArguments[0]
            }
            return type
        }

        private fun <T: Any> realNewCall(type: Type): ICall<T> {
            // A per-call client is derived through newBuilder, so changes made by
            // newClientProvider never touch netClient.client.
            val callClient =
                newClientProvider?.invoke(netClient.client.newBuilder())?.build()
                    ?: netClient.client
            val requestBuilder = OkHttpRequestBuilder(url)
            var request: Request
            var requestBuildException: Throwable? = null
            // Errors while building the request are captured rather than thrown. The call receives
            // the placeholder request plus either this exception or any error recorded on the
            // builder's throwable.
            try {
                request = requestBuilderProvider(requestBuilder).request()
            } catch (exception: Exception) {
                request = EMPTY_REQUEST_BODY
                requestBuildException = exception
            }

            return OkHttpCall(
                type,
                netClient,
                callClient,
                request,
                exceptionHandlers,
                requestBuildException ?: requestBuilder.throwable
            )
        }

        /**
         * enqueue takes the response type from the callback's generic signature, while execute and
         * newCall take it from the explicit class.
         */
        open fun <T: Any> enqueue(callback: ICallback<T>) {
            val type = genericTypeFromCallback(callback)
            with(realNewCall<T>(type)) {
                enqueue(callback)
            }
        }

        open fun <T: Any> execute(type: Class<T>): Response<T> {
            return newCall(type).execute()
        }

        open fun <T: Any> newCall(clazz: Class<T>): ICall<T> {
            return realNewCall(clazz)
        }

        /**
         * 对本次调用的client进行再配置
         */
        open fun withClientConfig(newClientProvider: (OkHttpClient.Builder) -> OkHttpClient.Builder): InitiatedRequest {
            // Only the last provider is kept; calling this again replaces the earlier lambda
            // rather than composing with it.
            this.newClientProvider = newClientProvider
            return this
        }

        /**
         * 对本次调用的request进行再配置
         */
        open fun withRequestConfig(requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder): InitiatedRequest {
            // As with withClientConfig, a later call replaces the earlier provider. The default
            // provider returns the builder unchanged.
            this.requestBuilderProvider = requestBuilderProvider
            return this
        }

    }


    class Builder {

        /**
         * Reads and writes time out after 30 seconds, and the pool keeps up to 5 idle connections
         * for keepAliveDuration seconds.
         */
        internal val clientBuilder: OkHttpClient.Builder =
            OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(
                    ConnectionPool(
                        5,
                        keepAliveDuration,
                        TimeUnit.SECONDS
                    )
                )
                .eventListenerFactory(DnsEventListenerFactory())
                .dns(object : Dns {
                    override fun lookup(hostname: String): List<InetAddress> {
                        // Without a DNS module, only the system resolver is used and its
                        // exceptions propagate. With a module, the system result is used when it
                        // is non-empty. An empty result or an exception falls back to the module,
                        // and a failure there yields an empty list.
                        val dnsModule = ComboInternal.dnsInternal()?.getInstance() ?: return Dns.SYSTEM.lookup(hostname)
                        try {
                            val list = Dns.SYSTEM.lookup(hostname)
                            if (list.isNotEmpty()) {
                                return list
                            }
                        } catch (e: Exception) {
                        }
                        try {
                            return dnsModule.lookup(hostname, false)
                        } catch (e: Exception) {
                            return emptyList()
                        }
                    }
                })

        /**
         * The factory list is created on first access and is handed by reference to the NetClient
         * built from this Builder.
         */
        private val converterFactoriesLazy: Lazy<ArrayList<IConverter.Factory>> = lazy {
            arrayListOf<IConverter.Factory>()
        }

        internal val converterFactories: MutableList<IConverter.Factory>
            get() {
                return converterFactoriesLazy.value
            }

        /**
         * 添加response 结果转换转换插件
         */
        fun addResponseConverterFactory(factory: IConverter.Factory): Builder {
            converterFactories.add(factory)
            return this
        }

        fun build(withAgeGateCheck: Boolean = true): NetClient {
            // The fallback is added only when nothing was registered. It reads String bodies as
            // raw text and parses every other type with a Gson adapter for that exact Type.
            if (converterFactories.isEmpty()) {
                converterFactories.add(object : IConverter.Factory {
                    val gson = Gson()
                    override fun responseBodyConverter(type: Type): IConverter<ResponseBody, *> {
                        if (type == String::class.java) {
                            return object : IConverter.ResponseBodyConverter<String>() {
                                override fun convert(value: ResponseBody): String {
                                    return value.string()
                                }
                            }
                        }
                        val adapter = gson.getAdapter(TypeToken.get(type))
                        return Converters.GsonResponseConverter(
                            adapter,
                            gson
                        )
                    }
                })
            }
            // The interceptor is added only when the check is requested and the current config
            // reports an overseas setup.
            if (withAgeGateCheck && ConfigCenter.currentConfig().isOversea()) {
                configClient {
                    it.addInterceptor(AgeGateInterceptor())
                }
            }
            return NetClient(this)
        }

        /**
         * 配置OkHttpClient.Builder
         */
        fun configClient(builder: (OkHttpClient.Builder) -> OkHttpClient.Builder): Builder {
            // The lambda mutates clientBuilder in place and its return value is discarded, so
            // returning a different builder has no effect.
            builder(clientBuilder)
            return this
        }

    }

}
