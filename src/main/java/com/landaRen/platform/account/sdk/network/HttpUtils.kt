/*
 * Builds one shared OkHttpClient when the object is first used and hands out Retrofit service
 * proxies for a base URL. The client logs full bodies, runs ReportInterceptor on every call, uses
 * 20-second connect, read and write timeouts and keeps a small connection pool. create goes
 * through getRetrofit, which caches one Retrofit per base URL. For a non-default timeout,
 * getRetrofit builds a separate Retrofit that is not cached and whose client differs only in its
 * connect timeout. All services use Gson conversion and RxJava2 call adapters.
 */
package com.landaren.platform.account.sdk.network

import com.landaren.platform.account.sdk.utils.PorteLogUtils

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import retrofit2.converter.gson.GsonConverterFactory

import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

object HttpUtils {

    private lateinit var okHttpClient: OkHttpClient

    /**
     * Keyed by the base URL string; as a WeakHashMap it can drop an entry once no strong reference
     * to that key string remains, and getRetrofit then simply builds a new one.
     */
    private val mRetrofits = WeakHashMap<String, Retrofit>()
    private const val TIME_OUT = 20

    init {
        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                PorteLogUtils.d("http message:$message")
            }
        })
        // BODY level logs request and response headers and full bodies through PorteLogUtils.d.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        // Both are application interceptors, added in this order, so the logger sees each call
        // before ReportInterceptor does.
        val okHttpBuild = OkHttpClient.Builder().addInterceptor(logging)
            .addInterceptor(ReportInterceptor())
        okHttpBuild.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        okHttpBuild.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        okHttpBuild.writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // Keeps at most 5 idle connections, each closed after 20 idle seconds.
        okHttpBuild.connectionPool(ConnectionPool(5, 20L, TimeUnit.SECONDS))
        okHttpClient = okHttpBuild.build()
    }

    private fun getRetrofit(baseUrl: String, timeOut: Int): Retrofit? {
        var retrofit = mRetrofits[baseUrl]
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build()
            mRetrofits[baseUrl] = retrofit
        }

        // For example, timeOut 5 returns a new Retrofit whose client has a 5-second connect
        // timeout and still 20-second read and write timeouts; it shares interceptors and pool
        // with the base client and is rebuilt on every such call.
        if (timeOut != TIME_OUT) {
            return retrofit.newBuilder()
                    .client(okHttpClient.newBuilder()
                            .connectTimeout(timeOut.toLong(), TimeUnit.SECONDS)
                            .build())
                    .build()
        }
        return retrofit
    }

    /**
     * Reads Retrofit's private callFactory field as an OkHttpClient and overwrites that client's
     * connectTimeout field with timeOut * 1000, so 15 becomes 15000; a missing field or denied
     * access is only printed.
     */
    private fun setTimeOut(retrofit: Retrofit?, timeOut: Int) {
        if (retrofit == null) {
            return
        }

        try {
            val declaredField = Retrofit::class.java.getDeclaredField("callFactory")
            declaredField.isAccessible = true
            val okHttpClient = declaredField.get(retrofit) as OkHttpClient
            val connectTimeout = okHttpClient.javaClass.getDeclaredField("connectTimeout")
            connectTimeout.isAccessible = true
            connectTimeout.setInt(okHttpClient, timeOut * 1000)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    /**
     * timeOut defaults to 20 seconds and so reuses the cached Retrofit; a null service is reported
     * through PorteLogUtils.reportError and still returned to the caller.
     */
    fun <T> create(clazz: Class<T>, baseUrl: String, timeOut: Int = TIME_OUT): T? {
        val retrofit = getRetrofit(baseUrl, timeOut)
        val api = retrofit?.create(clazz)
        if (api == null) {
            PorteLogUtils.reportError("create api service failed!")
        }
        return api
    }

}
