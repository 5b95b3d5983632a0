/*
 * Keeps one process-wide registry of A/B experiments: `init` stores the registered experiments,
 * builds a Retrofit client, and starts a remote fetch through `AbTestManagerImpl`. Lookups are
 * served from `experimentList`, whose `data` is read each time a lookup runs. Callers that ask
 * before data is ready are parked in two maps keyed by their predicate. `pendingCallbacks` is
 * drained when `init` finishes, and `pendingLatestCallbacks` when the remote fetch reports back
 * through `repository`. Draining first hands each parked caller a matching experiment's data, then
 * hands null to the rest.
 */
package abtest2

import android.app.Application
import android.content.pm.PackageManager
import app.abtest.AbTestManagerImpl
import app.abtest.AbTestListener as FetchCallback
import app.log.SoraLog
import com.landaren.sora.sdk.abtest.bean.ABTestParam
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

object AbTestManager : AbTestManager2 {

    const val TAG = "AbTest"
    const val TIMEOUT_MS = 5000L

    lateinit var application: Application
    private var lastAllResultCallback: ((List<AbTestBean>) -> Unit)? = null

    private var initialized: Boolean = false

    private var latestFetched = false
    /**
     * Keys are the predicate instances themselves, so registering the same predicate object again
     * replaces its earlier callback instead of queuing a second one.
     */
    private val pendingCallbacks = ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>()
    private val pendingLatestCallbacks = ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>()
    private lateinit var mExpManager: AbTestManagerImpl
    lateinit var appId: String
    lateinit var appToken: String
    lateinit var deviceId: String
    lateinit var params: ArrayList<ABTestParam>
    lateinit var api: AbTestApi
    lateinit var retrofit: Retrofit
    var listener: AbTestListener? = null
    var lastFetchTime: Long = 0
    val experimentList = CopyOnWriteArrayList<RegisterExpBean>()

    interface AbTestListener {
        /**
         * 接收本地存储的实验和远端最新的实验结果
         */
        fun onDataCompared(localData: AbTestBean, remoteData: AbTestBean)
    }

    fun registerListener(listener: AbTestListener) {
        this.listener = listener
    }

    fun isDebugMode(): Boolean {
        return api.isDebug
    }

    /**
     * Null or empty input gives an empty list, and blank keys are dropped, e.g. {"a":"1", " ":"2"}
     * yields one param.
     */
    private fun buildParamList(params: HashMap<String, String>?): ArrayList<ABTestParam> {
        if (!params.isNullOrEmpty()) {
            val list = ArrayList<ABTestParam>()
            // 忽略空白的key
            for ((key, value) in params) {
                if (!key.isBlank()) {
                    list.add(ABTestParam(key, value))
                }
            }
            return list
        }
        return ArrayList()
    }

    /**
    * 实验数据接口
    */
    override fun fetchAbTest(
        compared: (RegisterExpBean) -> Boolean,
        resultCallback: (AbTestBean?) -> Unit
    ) {
        SoraLog.verbose(
            TAG,
            "asyncGetLatestExperimentData:是否已经初始化：$initialized 是否完成了最新结果的获取$latestFetched"
        )
        // Once the latest fetch is done, the callback runs synchronously, and only if some
        // experiment matches; with no match it is never called.
        if (latestFetched) {
            experimentList.find {
                compared(it)
            }.also {
                SoraLog.verbose(TAG, "asyncGetLatestExperimentData:结果是否存在：${it != null}")
            }?.apply {
                resultCallback(this.data)
            }
        } else {
            pendingLatestCallbacks[compared] = resultCallback
        }
    }

    override fun fetchAbTestResult(
        compared: (RegisterExpBean) -> Boolean, resultCallback: (AbTestBean?) -> Unit
    ) {
        SoraLog.verbose(TAG, "asyncGetExperimentData:是否已经初始化：$initialized")
        // Before `init`, requests wait in `pendingCallbacks` and are answered from the locally
        // registered data as soon as `init` completes.
        if (initialized) {
            experimentList.find {
                compared(it)
            }.also {
                SoraLog.verbose(TAG, "asyncGetExperimentData:结果是否存在：${it != null}")
            }?.apply {
                resultCallback(this.data)
            }
        } else {
            pendingCallbacks[compared] = resultCallback

        }
    }

    /**
     * 获取AB测试结果
     */
    override fun getAbTestById(id: Int): AbTestBean? {
        // The id is compared with `debugId` in debug mode and with `releaseId` otherwise; unlike
        // `getAbTestByName`, no in-experiment check is made.
        return experimentList.find {
            (it.releaseId.takeIf { !isDebugMode() } ?: it.debugId) == id
        }?.data
    }

    override fun getAbTestByName(name: String): AbTestBean? {
        return experimentList.find {
           it.name == name && it.data?.getCode()?.isInExperiment() == true
        }?.data
    }

    /**
    * 本地初始化
    */
    override fun isInitialized(): Boolean {
        return initialized
    }
    
    override fun getRegisterExps(): List<RegisterExpBean> {
        // Returns a snapshot copy, so callers cannot change the registry through it.
        return ArrayList<RegisterExpBean>(experimentList)
    }

    override fun init(
        application: Application,
        deviceId: String,
        apiHost: AbTestApi,
        expList: List<RegisterExpBean>,
        params: java.util.HashMap<String, String>,
        okHttpClientBuilder: OkHttpClient.Builder?,
        retryCount: Int,
        appId: String?,
        appToken: String?,
        lastAllResultCallback: ((List<AbTestBean>) -> Unit)?
    ) {
        // Repeat calls are ignored entirely, including their new experiment list and callback.
        if (initialized) {
            return
        }
        this.application = application
        this.deviceId = deviceId
        this.params = buildParamList(params)
        val metadata = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        // `api` must be assigned before the `isDebugMode()` checks below, since that reads
        // `api.isDebug`.
        this.api = apiHost
        when {
            appId.isNullOrEmpty() && isDebugMode() -> {
                // With no explicit appId, the value must exist in the application's manifest
                // metadata; otherwise `!!` throws and init stops before `initialized` is set.
                this.appId = metadata.metaData["MIHOYO_ABTEST_DEBUG_APP_ID"]?.toString()!!
            }
            appId.isNullOrEmpty() -> {
                this.appId = metadata.metaData["MIHOYO_ABTEST_APP_ID"]?.toString()!!
            }
            else -> this.appId = appId
        }
        when {
            appToken.isNullOrEmpty() && isDebugMode() -> {
                this.appToken = metadata.metaData["MIHOYO_ABTEST_DEBUG_APP_TOKEN"]?.toString()!!
            }
            appToken.isNullOrEmpty() -> {
                this.appToken = metadata.metaData["MIHOYO_ABTEST_APP_TOKEN"]?.toString()!!
            }
            else -> this.appToken = appToken
        }

        this.experimentList.addAll(expList)
        // The connect timeout of 5000 ms is applied even to a caller-supplied builder, overriding
        // any value it set.
        val clientBuilder = (okHttpClientBuilder ?: OkHttpClient.Builder()).connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        val logging = HttpLoggingInterceptor()
        logging.level = if (isDebugMode()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        clientBuilder.addNetworkInterceptor(logging)
        val client = clientBuilder.build()

        retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(apiHost.url)
            .build()
        this.mExpManager = AbTestManagerImpl(retrofit).apply {
            this.retryCount = retryCount
        }
        // `initialized` is set before draining, so callbacks that query the manager from inside
        // see it as ready. Pending requests get the registered data before the remote refresh
        // starts.
        initialized = true
        processAsyncCallbacks(asyncProcessMap = pendingCallbacks)
        refresh(lastAllResultCallback)
    }

    /**
     * Requires a completed `init`, since `mExpManager` is a lateinit property. Each call replaces
     * the previously stored all-results callback.
     */
    override fun refresh(lastCallback: ((List<AbTestBean>) -> Unit)?) {
        this.lastAllResultCallback = lastCallback
        mExpManager.fetchAsync(repository)
    }

    override fun clear() {
        mExpManager.clearCache()
    }

    /**
     * Matched callbacks are removed as they are served, so only unmatched ones are left to receive
     * null here; the final clear empties the map.
     */
    private fun processAsyncCallbacks(asyncProcessMap: ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>) {
        dispatchMatchedCallbacks(asyncProcessMap)
        // 没有匹配到实验的任务回调空结果
        for ((_, callback) in asyncProcessMap) {
            callback(null)
        }
        asyncProcessMap.clear()
    }

    private fun dispatchMatchedCallbacks(asyncProcessMap: ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>) {
        SoraLog.verbose(TAG, "处理异步获取实验结果的任务,还存在${asyncProcessMap.size}个异步任务等待处理")
        // Walks experiments in list order and removes a predicate once served, so a predicate
        // matching experiments A and B receives only A's data.
        for (expBean in experimentList) {
            val compared = asyncProcessMap.keys.find { it(expBean) }
            SoraLog.verbose(TAG, "实验${expBean.name}是否存在异步任务:${compared != null}")
            if (compared != null) {
                asyncProcessMap[compared]?.invoke(expBean.data)
                asyncProcessMap.remove(compared)
            }
        }
    }

    /**
     * 远程数据获取完成的回调
     */
    private val repository: FetchCallback by lazy {
        // Marks the latest data as fetched whatever the result value, then reports every
        // experiment's data, and finally drains callbacks waiting for the latest results.
        FetchCallback { result ->
            SoraLog.verbose(TAG, "当前最新结果获取是否成功:$result")
            latestFetched = true
            lastAllResultCallback?.let {
                val all = ArrayList<AbTestBean?>()
                experimentList.forEach { all.add(it.data) }
                // The list can hold null entries for experiments without data despite the non-null
                // element type.
                @Suppress("UNCHECKED_CAST")
                it.invoke(all as List<AbTestBean>)
            }
            processAsyncCallbacks(pendingLatestCallbacks)
        }
    }
}
