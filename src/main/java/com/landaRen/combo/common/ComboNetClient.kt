/*
 * Sends HTTP requests whose bodies are always parsed as a BaseResponse envelope around the
 * requested type, and builds the shared request headers. The companion builds each NetClient: it
 * applies the global interceptors, then an optional builder hook, and registers a Gson converter
 * that wraps the target type in BaseResponse. requestUrl and requestWithUrlId wrap NetClient
 * requests in ComboInitiatedRequest. That wrapper only accepts ComboResponseCallback for async
 * calls and routes synchronous calls through executeCall. The companion state (defaultClient,
 * globalInterceptors, lifecycleId, enableUiAutoTest) is shared by all instances and read each time
 * headers or clients are built.
 */
package com.landaren.combo.common

import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.Converters
import com.landaren.combo.net.ICallback
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.Response
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.lang.reflect.Type
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

/**
 * 返回格式很统一的请求客户端
 * 不可直接new
 */
internal class ComboNetClient private constructor(val netClient: NetClient) {
    /**
     * Rebuilds the parent request from the same client and url, so only the ways a request can be
     * completed change.
     */
    class ComboInitiatedRequest(request: NetClient.InitiatedRequest) : NetClient.InitiatedRequest(request.netClient, request.url) {
        override fun <T: Any> enqueue(callback: ICallback<T>) {
            // Every body arrives as a BaseResponse, so any other callback type throws here before
            // the request is enqueued.
            if (callback !is ComboResponseCallback<*>) {
                throw RuntimeException("please use ${ComboResponseCallback::class.java} for ${ComboNetClient::class.java}")
            } else {
                super.enqueue(callback)
            }
        }

        /**
         * Overridden only to return the narrowed type, so chained configuration keeps access to
         * executeCall; the same applies to withRequestConfig below.
         */
        override fun withClientConfig(newClientProvider: (OkHttpClient.Builder) -> OkHttpClient.Builder): ComboInitiatedRequest {
            super.withClientConfig(newClientProvider)
            return this
        }

        override fun withRequestConfig(requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder): ComboInitiatedRequest {
            super.withRequestConfig(requestBuilderProvider)
            return this
        }

        /**
         * Always throws, so synchronous callers must use executeCall.
         */
        override fun <T: Any> execute(type: Class<T>): Response<T> {
            throw RuntimeException("not allowed in class ComboNetClient")
        }

        /**
         * Runs the parent execute and casts the converted body with as?, giving null when the body
         * is null or not a BaseResponse; T is erased, so only the envelope class is checked.
         */
        fun <T: Any> executeCall(type: Class<T>): BaseResponse<T>? {
            return super.execute(type).body as? BaseResponse<T>
        }
    }

    companion object {
        // 懒加载的默认实例
        @Volatile
        private var defaultClient: ComboNetClient? = null

        /**
         * Read only when newInstance builds a client, so interceptors added later reach only
         * instances created afterwards.
         */
        private val globalInterceptors: MutableList<Interceptor> = mutableListOf()

        var enableUiAutoTest = false
            get() {
                return field
            }
            private set

        /**
         * Sent unchanged as x-rpc-lifecycle_id in every header map until setLifecycleId replaces
         * it.
         */
        private var lifecycleId: String = ""

        const val HEADER_PACKAGE_NAME = "x-rpc-package_name"

        const val HEADER_LANG = "X-Rpc-Language"
        const val HEADER_APP_ID = "x-rpc-app_id"

        const val HEADER_RISKY = "x-rpc-risky"

        /**
         * Creates the shared instance on first use; defaultInstance reads and fills the same
         * field.
         */
        fun default(): ComboNetClient {
            if (defaultClient == null) {
                defaultClient = newInstance()
            }
            return defaultClient!!
        }

        fun defaultInstance(): ComboNetClient {
            if (defaultClient == null) {
                defaultClient = newInstance()
            }
            return defaultClient!!
        }

        fun addGlobalInterceptor(interceptor: Interceptor) {
            globalInterceptors.add(interceptor)
        }

        /**
         * The optional provider runs after the global interceptors are added, on the same OkHttp
         * builder.
         */
        private fun newInstance(okhttpClientBuilderProvider: ((OkHttpClient.Builder) -> OkHttpClient.Builder)? = null): ComboNetClient {
            val builder = NetClient.Builder()
            builder.configClient { httpClientBuilder ->
                globalInterceptors.forEach {
                    httpClientBuilder.addInterceptor(it)
                }
                okhttpClientBuilderProvider?.invoke(httpClientBuilder)
                httpClientBuilder
            }

            // Every requested type is wrapped, so asking for UserInfo makes Gson parse the body as
            // BaseResponse<UserInfo>.
            builder.addResponseConverterFactory(object : IConverter.Factory {
                val gson = Gson()
                override fun responseBodyConverter(type: Type): IConverter<ResponseBody, *> {
                    val wrappedType = TypeToken.getParameterized(BaseResponse::class.java, type)
                    val adapter = gson.getAdapter(wrappedType)
                    return Converters.GsonResponseConverter(adapter, gson)
                }
            })

            return ComboNetClient(builder.build())
        }

        /**
         * Replaces the shared instance, so a client built afterwards picks up interceptors added
         * since the last build.
         */
        fun newInstanceDueToKeepAlive() {
            defaultClient = newInstance()
        }

        /**
         * Builds a new map on each call, so values reflect the current SDK and config state; only
         * the model and system version are URL-encoded, turning spaces and non-ASCII characters
         * into percent escapes.
         */
        fun getHttpHeader(): Map<String, String> {
            val httpHeader = HashMap<String, String>()
            httpHeader["x-rpc-sys_version"] = URLEncoder.encode(DeviceUtils.getDeviceVersion())

            httpHeader["x-rpc-device_id"] = SDKInfo.deviceId()
            httpHeader["x-rpc-device_model"] = URLEncoder.encode(DeviceUtils.getDeviceModel())
            httpHeader["x-rpc-client_type"] = SDKInfo.clientType.toString()
            httpHeader["x-rpc-language"] = SDKInfo.callerInfo.language
            httpHeader["x-rpc-channel_version"] = SDKInfo.channelVersion

            httpHeader["x-rpc-mdk_version"] = SDKInfo.comboVersion

            httpHeader["x-rpc-game_biz"] = ConfigCenter.currentConfig().gameBiz
            httpHeader["x-rpc-channel_id"] = SDKInfo.channelId.toString()
            // Empty when there is no fingerprint proxy instance or it yields null.
            httpHeader["x-rpc-device_fp"] = DeviceFPProxy.getInstance()?.obtain() ?: ""
            httpHeader["x-rpc-lifecycle_id"] = lifecycleId

            // The header is added only when the account channel reports a non-empty passport app
            // id, but its value is read from the current config.
            if (ComboInternal.accountChannelInternal().getPassportAppId().isNotEmpty()) {
                httpHeader["x-rpc-app_id"] = ConfigCenter.currentConfig().passportAppId
            }

            //告诉网关mdk的版本是多少
            httpHeader["x-rpc-combo_version"] = SDKInfo.comboVersion
            // The payment and account version headers are added only when their versions are
            // non-null.
            SDKInfo.payPlatformVersion?.let {
                httpHeader["x-rpc-payment_version"] = it
            }
            SDKInfo.portePlatformVersion?.let {
                httpHeader["x-rpc-account_version"] = it
            }
            //年龄守护开关
            if (ConfigCenter.currentConfig().isOversea()) {
                // Sent as "true" or "false", and only for overseas configs.
                httpHeader["x-rpc-age_gate"] = SDKInfo.supportAgeGate.toString()
            }
            return httpHeader
        }

        /**
         * Sets each common header on the builder and either sets or removes the auto-test header,
         * so switching the flag also takes effect on a reused builder; its signature matches the
         * withRequestConfig provider.
         */
        fun fullCommonHeader(okHttpRequestBuilder: OkHttpRequestBuilder): OkHttpRequestBuilder {
            getHttpHeader().forEach {
                okHttpRequestBuilder.header(it.key, it.value)
            }
            //从业务方注入中获取是否为autoTest
            if (enableUiAutoTest) {
                okHttpRequestBuilder.header("x-rpc-auto_test", "true")
            } else {
                okHttpRequestBuilder.removeHeader("x-rpc-auto_test")
            }
            return okHttpRequestBuilder
        }

        fun setLifecycleId(id: String) {
            lifecycleId = id
        }

        fun switchUiAutoTest(enable: Boolean) {
            enableUiAutoTest = enable
        }
    }

    fun requestUrl(url: String): ComboInitiatedRequest {
        return netClient.url(url).let { ComboInitiatedRequest(it) }
    }

    fun requestWithUrlId(urlId: String): ComboInitiatedRequest {
        // Resolves the id through the current config and strips one trailing "?", so "a/b?"
        // becomes "a/b".
        return ConfigCenter.currentConfig().url(urlId).removeSuffix("?").let {
            ComboInitiatedRequest(netClient.url(it))
        }
    }


    /**
     * Affects only this instance's NetClient, unlike addGlobalInterceptor, which applies to
     * instances built later.
     */
    fun addInterceptor(interceptor: Interceptor) {
        netClient.addInterceptor(interceptor)
    }
}
