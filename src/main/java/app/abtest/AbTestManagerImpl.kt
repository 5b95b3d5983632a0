/*
 * Fetches A/B experiment assignments for the registered experiments over Retrofit and caches each
 * returned bean as JSON in private SharedPreferences, keyed by experiment id. On construction it
 * restores cached beans onto matching registered experiments and drops keys that are no longer
 * registered. Both fetch paths build a signed request from the comma-joined ids. On success they
 * go through saveExperiments, which persists the beans, notifies on version changes and stamps the
 * fetch time. fetchAsync runs the retrying fetch on a pool thread, while fetchSync makes one
 * attempt on the caller's thread.
 */
package app.abtest

import android.content.Context
import android.content.SharedPreferences
import app.abtest2.AbTestService
import abtest2.AbTestManager as AbTestConfig
import app.hash.md5
import app.log.SoraLog
import com.google.gson.Gson
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RequestBean
import retrofit2.Retrofit
import java.util.concurrent.Executors

class AbTestManagerImpl(retrofit: Retrofit) : AbTestManager {

    /**
     * Cached pool, so each fetchAsync call runs on a new or reused thread and concurrent fetches
     * can overlap.
     */
    private val executor = Executors.newCachedThreadPool()
    val api = retrofit.create(AbTestService::class.java)
    val gson = Gson()

    /**
     * Extra attempts after the first in fetchWithRetry; the default of 3 allows up to 4 requests.
     */
    var retryCount = DEFAULT_RETRY_COUNT

    private val prefsLazy = lazy {
        AbTestConfig.application.getSharedPreferences("MIHOYO_AB_TEST_SP", Context.MODE_PRIVATE)
    }
    /**
     * Joins the debug or release ids of all registered experiments with commas, so ids 101 and 102
     * give "101,102". It is computed once on first use, so later registrations or mode changes are
     * not reflected.
     */
    private val experimentIdsLazy = lazy {
        val builder = StringBuilder()
        if (AbTestConfig.isDebugMode()) {
            AbTestConfig.getRegisterExps().forEach {
                builder.append(it.debugId)
                builder.append(",")
            }
        } else {
            AbTestConfig.getRegisterExps().forEach {
                builder.append(it.releaseId)
                builder.append(",")
            }
        }
        // Drops the trailing comma; an empty registration list leaves an empty string.
        if (AbTestConfig.getRegisterExps().isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        builder.toString()
    }

    /**
     * Runs at construction, so the cache is pruned and restored before any fetch.
     */
    init {
        pruneStaleCache()
    }

    /**
     * Counts attempts in i. With retryCount 3 and every attempt failing, i ends at 4 (retryCount +
     * 1) and false is reported. A success sets i to 5, which ends the loop and reports true.
     * Exceptions are logged and count as a failed attempt, and the listener is called on the
     * executor thread.
     */
    private fun fetchWithRetry(listener: AbTestListener) {
        var i = 0
        while (i <= retryCount) {
            i++
            try {
                val requestBean = buildRequest()
                val response = api.fetchAbTestList(requestBean).execute()
                if (response.isSuccessful && response.body()?.isSuccess == true) {
                    val body = response.body()
                    if (body != null && body.isSuccess) {
                        saveExperiments(body.data)
                        // a successful fetch pushes the counter past the retry limit
                        i = retryCount + 2
                    }
                }
            } catch (e: Exception) {
                SoraLog.debug(e.message.toString())
            }
        }
        if (i == retryCount + 1) {
            listener.onResult(false)
        } else {
            listener.onResult(true)
        }
    }

    // 同步
    override fun fetchSync(): Boolean {
        // Single attempt: true only when the HTTP call succeeds and the body reports success; any
        // exception or other outcome returns false.
        try {
            val bean = buildRequest()
            val response = api.fetchAbTestList(bean).execute()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    saveExperiments(body.data)
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return false
    }

    override fun clearCache() {
        // Only empties persisted beans; data already set on registered experiments stays in
        // memory.
        prefs.edit().clear().apply()
    }

    // 异步并发调用且监听成功失败
    override fun fetchAsync(listener: AbTestListener) {
        // Returns immediately; the result arrives through the listener on a pool thread.
        executor.submit { fetchWithRetry(listener) }
    }

    private fun buildRequest(): RequestBean {
        val experimentIds = ids
        // Signature input combines experiment ids, an empty scene id, the device id and the app
        // token, and is hashed with md5() into appSign; the token itself is not sent as a request
        // field.
        val keyParams = "experiment_id=$experimentIds&scene_id=&uid=${AbTestConfig.deviceId}&key=${AbTestConfig.appToken}"

        return RequestBean(
            appId = AbTestConfig.appId,
            appSign = keyParams.md5(),
            uid = AbTestConfig.deviceId,
            experimentId = ids,
            ABTestParams = AbTestConfig.params
        )
    }

    private val ids: String
        get() = experimentIdsLazy.value

    private fun pruneStaleCache() {
        // Copies the keys first because entries are removed while iterating.
        val staleKeys = HashSet(prefs.all.keys)
        staleKeys.forEach { key ->
            val registeredTestBean = AbTestConfig.getRegisterExps().find {
                (if (AbTestConfig.isDebugMode()) it.debugId else it.releaseId).toString() == key
            }
            // A key matching a registered experiment's id for the current mode restores its cached
            // bean, and unmatched keys are deleted. A parse failure is printed and leaves both the
            // key and the bean's data untouched.
            if (registeredTestBean != null) {
                try {
                    val beanData = gson.fromJson(prefs.getString(key, ""), AbTestBean::class.java)
                    registeredTestBean.data = beanData
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                prefs.edit().remove(key).apply()
            }
        }
    }

    private val prefs: SharedPreferences
        get() = prefsLazy.value

    private fun saveExperiments(data: ArrayList<AbTestBean>) {
        // All puts go into one editor, which apply() commits asynchronously at the end.
        prefs.edit().apply {
            data.forEach { beanData ->
                putString(beanData.expId, gson.toJson(beanData))
                val registeredTestBean = AbTestConfig.getRegisterExps().find {
                    (if (AbTestConfig.isDebugMode()) it.debugId else it.releaseId).toString() == beanData.expId
                }
                registeredTestBean?.let {
                    val oldBeanData = it.data
                    // Compares only when earlier data existed and the version differs. Listener
                    // exceptions are printed, so one failing callback does not stop the remaining
                    // beans from being saved.
                    oldBeanData?.let { oldData ->
                        if (oldData.version != beanData.version) {
                            try {
                                AbTestConfig.listener?.onDataCompared(oldData, beanData)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Beans whose expId matches no registered experiment are still persisted, but
                // pruneStaleCache deletes them at the next construction.
                registeredTestBean?.data = beanData
            }
        }.apply()

        // Stamped only after a successful save, by either fetch path.
        AbTestConfig.lastFetchTime = System.currentTimeMillis()
    }

    companion object {
        const val DEFAULT_RETRY_COUNT = 3
    }
}
