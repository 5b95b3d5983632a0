/*
 * Counts crashes that happen soon after launch and, on the next launch, runs one cleanup step
 * chosen by how many such crashes have built up: removing cloud patches, clearing language and Box
 * caches, or removing local cloud config. installCrashHandler records the launch time and loads
 * the stored count. It then wraps the previous default uncaught exception handler so that
 * countStartCrash runs first on each crash. After that it runs checkSafeMode and schedules a
 * delayed reset. The count is kept both in a field and in preferences, so a crash raises the level
 * seen by the next launch. The config is re-read on each access, with the last JSON stored in
 * preferences passed to Box as a fallback.
 */
package safemode

import app.config3.H5LogReporter
import app.language.LanguageManager
import app.log.SoraLog
import app.service.ServiceRegistry
import utils.getApplication
import utils.deleteRecursively
import utils.deleteFilesByPattern
import app.util.GsonUtils2
import app.util.PreferenceUtils2
import app.util.getMainHandler
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.IPatchService
import com.landaren.zennorio.safemode.SafeModeConfig
import com.landaren.zennorio.safemode.StartCrashLevel
import java.io.File
import java.lang.Thread.UncaughtExceptionHandler

class SafeModeManager {

    companion object {
        const val KEY_START_CRASH_COUNT = "safe_mode_start_crash_count"
        const val KEY_SAFE_MODE_BOX_CONFIG = "safe_mode_box_config"
        val instance: SafeModeManager = SingletonHolder.instance
    }

    private var defaultHandler: UncaughtExceptionHandler? = null
    private var appLaunchTime = 0L
    private var startCrashCount = 0

    /**
     * 安装异常捕获handler
     */
    fun installCrashHandler() {
        if (defaultHandler == null) {
            // Crash age in countStartCrash is measured from this timestamp, so it must be set
            // before the handler can fire.
            appLaunchTime = System.currentTimeMillis()
            // This is the count built up over earlier launches, and checkSafeMode turns it into a
            // level.
            startCrashCount = PreferenceUtils2.getInt(
                getApplication(),
                KEY_START_CRASH_COUNT,
                0
            )
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(object : UncaughtExceptionHandler {
                override fun uncaughtException(thread: Thread, e: Throwable) {
                    // The crash is counted and persisted before control passes to the handler that
                    // was installed earlier.
                    countStartCrash()
                    defaultHandler?.uncaughtException(thread, e)
                }
            })

            // Runs after the stored count is loaded, because startCrashLevel reads
            // startCrashCount.
            checkSafeMode()
            // Runs last, so the current launch's cleanup is decided on the old count before any
            // reset.
            scheduleResetStartCrashCount()
        }
    }

    /**
     * 启动后统计成功，清空异常次数
     */
    private fun scheduleResetStartCrashCount() {
        val safeModeConfig = safeModeConfig
        if (safeModeConfig != null) {
            SoraLog.verbose(
                "SafeModeManager, checkAppSafeWorking start Handler, reset_crash_count_throttle = " + safeModeConfig.reset_crash_count_throttle
            )
            // If the app runs for reset_crash_count_throttle ms on the main handler without
            // crashing, the count is cleared. For example, with 5000, a crash at 3000 ms keeps the
            // count for the next launch.
            getMainHandler().postDelayed(object : Runnable {
                override fun run() {
                    SoraLog.verbose("SafeModeManager: checkAppSafeWorking: resetStartCrashCount")
                    resetStartCrashCount()
                }
            }, safeModeConfig.reset_crash_count_throttle)
        }
    }


    /**
     * 检查是否需要安全模式
     */
    private fun checkSafeMode() {
        val startCrashLevel = startCrashLevel
        SoraLog.verbose("SafeModeManager: checkSafeMode: startCrashCount = $startCrashCount, level = $startCrashLevel")
        // LV0 means no cleanup and no report.
        if (startCrashLevel === StartCrashLevel.LV0) {
            return
        }
        try {
            // Only the action for the matched level runs, not the lower ones. With thresholds 1, 2
            // and 3 and a count of 2, only clearLanguageCache runs.
            when (startCrashLevel) {
                StartCrashLevel.LV1 -> cleanCloudPatch()
                StartCrashLevel.LV2 -> clearLanguageCache()
                StartCrashLevel.LV3 -> disableFeatures()
                else -> {}
            }
        } catch (e: Exception) {
            // A failing cleanup is only logged, and the report below is still sent.
            SoraLog.verbose("SafeModeManager: deleteFile error, ${e.printStackTrace()}")
        }
        H5LogReporter.getInstance().send(
            mutableMapOf<String, Any>(
                "module_name" to "SafeMode",
                "action" to "checkSafeMode",
                "start_crash_level" to startCrashLevel
            )
        )
    }

    /**
     * 清空业务自定义云patch文件夹
     */
    private fun cleanCloudPatch() {
        SoraLog.verbose("SafeModeManager: deleteLV1, 删除云Patch")
        deleteRecursively(
            File(
                CloudConfig.getPatchDir(getApplication()).absolutePath
            )
        )
        // 删除appPatch文件
        SoraLog.verbose("SafeModeManager: deleteLV1, 删除AppPatch, 添加标记位")
        // This flag stays set until resetStartCrashCount clears it after a launch that stays up
        // long enough.
        ServiceRegistry.getService(
            IPatchService::class.java
        )?.safeModeShouldUninstallPatch(true)
    }


    /**
     * 清空应用外的多语言、box文件等
     */
    private fun clearLanguageCache() {
        SoraLog.verbose("SafeModeManager: deleteLV2, 删除多语言")
        //清空语言文件
        val regex = LanguageManager.getLanguageFileRegex(getApplication())
        // Deletes files in the app cache directory whose names match the language file pattern.
        deleteFilesByPattern(
            getApplication().cacheDir.absolutePath, regex
        )
        // 清空box缓存文件
        SoraLog.verbose("SafeModeManager: deleteLV2, 删除Box")
        Box.clearConfigCache(getApplication())
    }

    private fun disableFeatures() {
        SoraLog.verbose("SafeModeManager: deleteLV3, 删除功能屏蔽")
        CloudConfig.removeLocalConfig()
    }

    /**
     * 添加启动异常统计
     */
    fun countStartCrash() {
        val safeModeConfig = safeModeConfig
        if (safeModeConfig != null) {
            val currentTime = System.currentTimeMillis()
            SoraLog.verbose(
                "SafeModeManager: UncaughtExceptionHandler -> crash begin, currentTime - appLaunchTime = "
                        + (currentTime - appLaunchTime)
                        + ", startup_crash_throttle = " + safeModeConfig.startup_crash_throttle
            )
            // Only crashes within startup_crash_throttle ms of install are counted. With 10000, a
            // crash at 4000 ms raises the count from 1 to 2, while a crash at 15000 ms leaves it
            // unchanged.
            if (currentTime - appLaunchTime < safeModeConfig.startup_crash_throttle) {
                startCrashCount++
                SoraLog.verbose("SafeModeManager: UncaughtExceptionHandler -> crash is start crash, startCrashCount = $startCrashCount")
                // The count is written to preferences at once, so the next launch can read it.
                PreferenceUtils2.putInt(
                    getApplication(),
                    KEY_START_CRASH_COUNT,
                    startCrashCount
                )
            }
        }
    }

    /**
     * 重置启动异常统计次数
     */
    private fun resetStartCrashCount() {
        // Clears both the in-memory and the stored count, and withdraws the patch-uninstall
        // request made by cleanCloudPatch.
        startCrashCount = 0
        PreferenceUtils2.putInt(getApplication(), KEY_START_CRASH_COUNT, 0)
        ServiceRegistry.getService(
            IPatchService::class.java
        )?.safeModeShouldUninstallPatch(false)
        SoraLog.verbose("SafeModeManager: resetStartCrashCount: startCrashCount = $startCrashCount")
    }

    /**
     * safeModeConfig，局部缓存box串，防止box不可用时获取不到
     */
    private val safeModeConfig: SafeModeConfig?
        /**
         * 动态获取下发配置
         *
         * @return box控制的安全模式配置
         */
        get() {
            var safeModeConfig: SafeModeConfig? = null
            try {
                val config = PreferenceUtils2.getString(
                    getApplication(),
                    KEY_SAFE_MODE_BOX_CONFIG
                )
                // The JSON last stored in preferences is passed as the second argument, so an
                // earlier value is available when Box gives nothing new.
                val safeModeConfigJson = Box.getString("safe_mode_config", config)
                SoraLog.verbose("SafeModeManager: getSafeModeConfig: box safeModeConfigJson = $safeModeConfigJson")
                // The returned JSON is written back, so the next read has the latest value as its
                // fallback.
                PreferenceUtils2.putString(
                    getApplication(),
                    KEY_SAFE_MODE_BOX_CONFIG,
                    safeModeConfigJson
                )
                safeModeConfig =
                    GsonUtils2.fromJson(safeModeConfigJson, SafeModeConfig::class.java)
                // If parsing yields null, defaults are used, so the getter never returns null.
                if (safeModeConfig == null) {
                    safeModeConfig = SafeModeConfig()
                }
                SoraLog.verbose("SafeModeManager: getSafeModeConfig: safeModeConfig = " + safeModeConfig.toString())
            } catch (ex: Exception) {
                // Any exception while reading or parsing also falls back to a default config.
                safeModeConfig = SafeModeConfig()
            }
            return safeModeConfig
        }

    private val startCrashLevel: StartCrashLevel
        /**
         * 获取启动异常等级
         *
         * @return 异常等级
         */
        get() {
            val safeModeConfig = safeModeConfig
            if (safeModeConfig != null) {
                // Thresholds are tested from highest to lowest, so the most severe level that is
                // met wins. With level_1=2, level_2=4, level_3=6 and a count of 5, the result is
                // LV2.
                if (startCrashCount >= safeModeConfig.count_clean_level_3) {
                    return StartCrashLevel.LV3
                }
                if (startCrashCount >= safeModeConfig.count_clean_level_2) {
                    return StartCrashLevel.LV2
                }
                if (startCrashCount >= safeModeConfig.count_clean_level_1) {
                    return StartCrashLevel.LV1
                }
            }
            return StartCrashLevel.LV0
        }

    /**
     * Holds the single shared instance that the companion exposes as instance.
     */
    private object SingletonHolder {
        val instance: SafeModeManager = SafeModeManager()
    }
}
