/*
 * Registers the experiments listed in the runtime config with the abtest2 SDK and keeps the last
 * full result list that comes back. initAbTest builds one RegisterExpBean per configured
 * experiment and passes resultCallback as lastAllResultCallback. That callback stores the list,
 * logs every result through H5LogReporter, then reportLastAllResultExp filters the list, refills
 * WalletDataCenter.abTestList and tracks PLAYER_ABTEST_INFO. findAbTestByExpName and expResultList
 * both read cachedList, so they return null until the callback has run.
 */
package abtest

import android.app.Application
import app.config3.H5LogReporter
import app.config3.WalletDataCenter
import app.log.SoraLog
import app.net.interceptor.LrsagInterceptor
import app.runtime.RuntimeConfigManager
import app.track3.trackWithBody
import app.util.ActivityUtils
import app.util2.DeviceIdProvider
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerGameSetting
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean
import okhttp3.OkHttpClient

@Suppress("unused")
object AbTestManager {
    const val LOGBACK_CONFIGS_KEY = "LogbackConfigs"
    const val ANDROID_RTC_CONFIGS_KEY = "Android_rtc_configs"

    /**
     * Null until resultCallback first runs; each call replaces the whole list.
     */
    private var cachedList: List<AbTestBean>? = null

    val resultCallback: (List<AbTestBean>) -> Unit = { resultExpList ->
        try {
            // Stored first because reportLastAllResultExp, called below, reads cachedList rather
            // than taking the list as a parameter.
            cachedList = resultExpList
            // Every result is reported here, including ones where the user is not in the
            // experiment; fields are interpolated into strings, so a null field is sent as "null".
            val reportResultExpList = resultExpList.map { mapOf("code" to "${it?.getCode()?.value}", "isInExperiment" to "${it?.getCode()?.isInExperiment()}", "config_id" to "${it?.expId}", "period_id" to "${it?.periodId}", "version" to "${it?.version}", "configMap" to "${it?.configMap}") }
            SoraLog.verbose("reportResultExpList = $reportResultExpList")
            H5LogReporter.getInstance().send(mutableMapOf("module_name" to "AbTest", "action" to "lastAllResult", "resultExpList" to reportResultExpList))
            reportLastAllResultExp()
        } catch (e: Exception) {
            // Any failure in logging or reporting is swallowed here, and cachedList keeps the new
            // list.
            e.printStackTrace()
            SoraLog.verbose("reportResultExpList error, e = $e")
        }
    }

    /**
     * Resolves the name to an id through the runtime config, then matches that id against expId in
     * the cached results. Returns null if the name is unknown, nothing is cached yet, or no result
     * has that id.
     */
    fun findAbTestByExpName(expName: String): AbTestBean? {
        return RuntimeConfigManager.config.abtest.experiments
            .firstOrNull { it.name == expName }
            ?.let { experimentInfo -> cachedList?.let { list -> list.firstOrNull { it?.expId == experimentInfo.id } } }
    }

    @Suppress("UNCHECKED_CAST")
    fun initAbTest(application: Application) {
        val registers = ArrayList<RegisterExpBean>()
        for (experiment in RuntimeConfigManager.config.abtest.experiments) {
            // The experiment id is converted to Int and passed for both numeric arguments.
            registers.add(RegisterExpBean(experiment.name, experiment.id.toInt(), experiment.id.toInt()))
        }
        // The client gets an OkHttpClient builder with LrsagInterceptor added, and the debug-panel
        // flag goes into AbTestApi.
        abtest2.AbTestManager.init(
            application,
            DeviceIdProvider.getDeviceId(application),
            AbTestApi(
                RuntimeConfigManager.config.abtest.host,
                RuntimeConfigManager.config.enableDebugPanel
            ),
            registers, hashMapOf<String, String>(
                "device_name" to ActivityUtils.getDeviceName(application),
                "client_type" to "2"
            ),
            OkHttpClient.Builder()
                .addInterceptor(LrsagInterceptor()),
            3, RuntimeConfigManager.config.abtest.appId, RuntimeConfigManager.config.abtest.appKey,
            lastAllResultCallback = resultCallback
        )
    }

    private fun reportLastAllResultExp() {
        try {
            // Does nothing if no result list has been cached.
            cachedList?.let { list ->
                val finalList = list.filter { abtest ->
                    (RuntimeConfigManager.config.abtest.experiments.firstOrNull { it.id == abtest?.expId } != null) && abtest?.getCode()?.isInExperiment() == true
                }
                val finalLists = finalList.map {
                    // Nulls become 0, an empty map or an empty string, so the tracked body carries
                    // no null values.
                    mapOf("code" to (it.getCode()?.value ?: 0), "config_id" to (it.expId?.toInt() ?: 0), "configs" to (it.configMap ?: hashMapOf<String, String>()), "period_id" to (it.periodId ?: ""), "version" to (it.version ?: ""))
                }

                // Cleared first so the list holds only this callback's results, not those from an
                // earlier run.
                WalletDataCenter.abTestList.clear()
                finalList.map {
                    WalletDataCenter.abTestList.add(mapOf("config_id" to (it.expId?.toInt() ?: 0), "period_id" to "${it.periodId}", "version" to "${it.version}"))
                }

                ActionType.PLAYER_ABTEST_INFO.trackWithBody(TrackPlayerGameSetting(finalLists))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.verbose("reportLastAllResultExp error, e = $e")
        }
    }

    /**
     * Read-only access to the last cached result list; null before the first callback.
     */
    val expResultList: List<AbTestBean>?
        get() = cachedList
}
