package app.service3

import app.http2.RetryInterceptor
import app.http2.TimeoutInterceptor
import app.http2.UrlNameInterceptor
import app.monitor.WolfMonitor
import app.net.interceptor.CommonHeaderInterceptor
import app.net.interceptor.LrsagInterceptor
import app.net.interceptor.ReportInterceptor2
import com.landaren.zennorio.commonlib.utils.ApiUtils
import net.valnelor.ApiConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The app's one Retrofit for the cloud game servers. Requests go to the cloud host of the runtime
 * config; an "urlname" header moves a request to another host of it. Services are made once per
 * interface and kept.
 * A response whose retcode is not 0 becomes an ApiException, except through getRawService,
 * which hands back the body as it is.
 */
object RetrofitClient {

    @JvmField val instance = this

    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val rawServices = ConcurrentHashMap<Class<*>, Any>()

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(UrlNameInterceptor())
            .addInterceptor(CommonHeaderInterceptor())
            .addInterceptor(LrsagInterceptor())
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(RetryInterceptor())
            .addInterceptor(ReportInterceptor2())
            .addInterceptor(WolfMonitor.getHttpInterceptor())
            .build()
    }

    val service: Retrofit by lazy { build(false) }

    private val rawRetrofit: Retrofit by lazy { build(true) }

    private fun build(withoutRetApiException: Boolean): Retrofit = Retrofit.Builder()
        .baseUrl(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CLOUD))
        .client(okHttpClient)
        .addConverterFactory(ApiConverterFactory(withoutRetApiException))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun getClient(): Retrofit = service

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrCreate(clazz: Class<T>): T = services.getOrPut(clazz) { service.create(clazz) } as T

    @Suppress("UNCHECKED_CAST")
    fun <T> getRawService(clazz: Class<T>): T = rawServices.getOrPut(clazz) { rawRetrofit.create(clazz) } as T

    fun <T> getOrCreateService(clazz: Class<T>): T = getOrCreate(clazz)

    fun <T> getApi(clazz: Class<T>): T = getOrCreate(clazz)

    fun <T> getService(clazz: Class<T>): T = getOrCreate(clazz)

    fun <T> getApiService(clazz: Class<T>): T = getOrCreate(clazz)

    fun <T> createService(clazz: Class<T>): T = getOrCreate(clazz)

    fun <T> create(clazz: Class<T>): T = getOrCreate(clazz)
}
