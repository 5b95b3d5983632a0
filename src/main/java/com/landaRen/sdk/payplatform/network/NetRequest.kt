/*
 * Keeps one Retrofit instance for the pay-platform API and hands out service proxies from it. The
 * base URL comes from the combo config's "payPlatApi" entry, or from the current env's domain.
 * startRequest rebuilds the base URL whenever that value changes. The OkHttp client is built only
 * once, so interceptors added after first use are never picked up.
 */
package com.landaren.sdk.payplatform.network

import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.h5log.H5LogTrack

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import retrofit2.converter.gson.GsonConverterFactory

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.HttpException
import retrofit2.Retrofit

internal object NetRequest {
    /**
     * Built eagerly when the object is first touched, using the domain and interceptor present at
     * that moment.
     */
    private var retrofit: Retrofit = configRetrofit(domain())

    /** The env config's "payPlatApi" url when the combo config names one, else the env's domain. */
    private fun domain(): String = com.landaren.combo.config.ConfigCenter.currentConfig().optUrl("payPlatApi") ?: LasionConfig.currentNativeInnerEnv.domain

    /**
     * The body-level logger is added first, then the caller's interceptor. Only the connect
     * timeout is set, at 8 seconds, so the other timeouts keep OkHttp's defaults.
     */
    private fun configRetrofit(baseUrl: String): Retrofit {
        val logging = HttpLoggingInterceptor(NetLogger()).apply {
            this.level = HttpLoggingInterceptor.Level.BODY
        }

        val builder = OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(8, TimeUnit.SECONDS)

        //H5LogTrack.netReportInterceptor 添加上报远端的拦截器
        H5LogTrack.netReportInterceptor?.let {
            builder.addInterceptor(it)
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * SocketTimeoutException is itself an IOException, so it must be checked before IOException.
     * Otherwise a timeout would map to 6300 instead of 6200.
     */
    fun getNetExceptionType(e: Throwable): Int {
        return when (e) {
            is HttpException -> {
                6100
            }

            is SocketTimeoutException -> {
                6200
            }

            is IOException -> {
                6300
            }

            else -> {
                6400
            }
        }
    }

    fun <T> startRequest(clazz: Class<T>): T {
        // 环境域名变化时重建 retrofit
        if (domain().toHttpUrlOrNull().toString() != retrofit.baseUrl()
                .toString()
        ) {
            // newBuilder keeps the existing client and factories, so only the base URL changes.
            retrofit =
                retrofit.newBuilder().baseUrl(domain()).build()
        }
        // A new proxy is created on every call; the proxy is not cached.
        return retrofit.create(clazz)
    }
}
