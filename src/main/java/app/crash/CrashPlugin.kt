/*
 * Connects crash capture to the host plugin framework. parseInitACCConfigData copies CrashOptions
 * into a CrashConfig, and init then uses it to configure and start the XCrash detector, schedule a
 * local dump check and push base key data. When XCrash reports a Java, native or ANR crash, the
 * caller's CrashCallback is told first. reportCrash then has CrashLogHandler append metadata and,
 * if reporting is enabled, submits an upload task to the shared executor. Custom keys posted from
 * any thread are applied on the main looper and become the CustomData of each log.
 */
package app.crash

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.crash.upload.AnrUploadTask
import app.crash.upload.CrashUploadTask
import app.crash.upload.LocalDumpCheckTask
import app.log.LogAdapter
import app.log2.LoggerHolder
import app.report.ErrorReporter as CrashReporter
import app.util3.DeviceInfo2
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.common.Params.App
import com.landaren.caldelio.core.common.executor
import com.landaren.caldelio.core.meta.CallerCustomData
import com.landaren.caldelio.core.plugin.BasePlugin
import com.landaren.caldelio.crash_plugin.CrashType
import org.json.JSONObject
import xcrash.TombstoneManager
import xcrash.XCrashFork
import xcrash.XCrash

class CrashPlugin(private val config: CrashOptions) : BasePlugin<CrashConfig>() {
    /**
     * Custom keys are written only inside main-looper runnables but are read from whichever thread
     * delivers the crash callback.
     */
    private var callerCustomData = CallerCustomData()
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Copied from accConfig in init; it stays false until then, so a crash caught earlier skips
     * the upload.
     */
    private var enabled: Boolean = false


    override fun getNAME(): String {
        return "CrashPlugin"
    }

    override fun getID(): Int {
        return 1006
    }

    override fun getVERSION(): String {
        return "2.4.9"
    }

    /**
     * Entries are added only when Java or native capture is on; the ANR entry "1002" sits inside
     * that check, so ANR alone yields an empty map.
     */
    override fun getStartUpTraceInfo(): MutableMap<String, Any> {
        val traceInfo = mutableMapOf<String, Any>()
        val accConfig = this.accConfig
        if (accConfig != null && (accConfig.javaEnabled || accConfig.nativeEnabled)) {
            traceInfo["1006"] = mapOf(
                "PluginName" to "CrashPlugin",
                "PluginId" to "1006",
                "PluginVersion" to getVERSION()
            )
            if (accConfig.anrEnabled) {
                traceInfo["1002"] = mapOf(
                    "PluginName" to "AnrPlugin",
                    "PluginId" to "1002",
                    "PluginVersion" to getVERSION()
                )
            }
        }
        return traceInfo
    }

    override fun init() {
        val accConfig = this.accConfig
        if (accConfig != null) {
            // State 0 closes the plugin; parseInitACCConfigData sets state 1, so a config built
            // there passes this check.
            if (accConfig.getState() == 0) {
                LoggerHolder.instance.e(TAG, "close this crash plugin")
                return
            }
            LoggerHolder.instance.i(TAG, "init CrashPlugin start")
            if (context == null) {
                LoggerHolder.instance.e(TAG, "init failed, context == null")
                return
            }
            enabled = accConfig.enabled
            // The detector is started even when enabled is false; that flag only gates the dump
            // check and the uploads.
            initNativeCrash(context!!, config, accConfig)
            if (enabled) {
                // The delay is the configured timeoutMs, 5000 by default.
                LocalDumpCheckTask.schedule(this@CrashPlugin, accConfig.timeoutMs)
            }
            setupBaseInfo()
            LoggerHolder.instance.i(TAG, "init CrashPlugin finish")
        }
    }

    override fun destroy() {
    }

    override fun start() {

    }

    override fun stop() {
    }

    override fun setKeyData(key: String?, value: String?) {
        XCrashFork.setKeyData(key, value)
    }

    /**
     * The data argument is ignored: a fresh CrashConfig is filled from the options, any exception
     * is swallowed, and whatever accConfig then holds is returned.
     */
    override fun parseInitACCConfigData(data: Any): CrashConfig? {
        runCatching {
            this.accConfig = CrashConfig()
            this.accConfig!!.let {
                it.setState(1)
                it.javaEnabled = config.javaEnabled
                it.anrEnabled = config.anrEnabled
                it.nativeEnabled = config.nativeEnabled
                it.enabled = config.enabled
                it.startupTrace = config.startupTrace
                it.timeoutMs = config.timeoutMs
                it.customData = config.customData
            }
        }
        return this.accConfig
    }

    val crashConfig: CrashConfig?
        get() {
            return this.accConfig
        }

    fun getConfig(): CrashOptions {
        return config
    }

    /**
     * The update runs later on the main looper, so a crash before the runnable runs misses the
     * key; XCrashFork is updated only when callerCustomData accepts the key.
     */
    fun postCustomKey(key: String?, value: String?) {
        handler.post {
            if (callerCustomData.setCustomKey(key, value)) {
                XCrashFork.setCustomKey(key, value)
            }
        }
    }

    fun getCustomKeys(): Map<String, String?> {
        return callerCustomData.customKeys
    }

    /**
     * Pushes the same identity keys, from BuildId to LifecycleId, that appendExtraData adds for
     * non-native logs.
     */
    fun setupBaseInfo() {
        XCrashFork.setKeyData("BuildId", App.buildId)
        XCrashFork.setKeyData("DeviceId", DeviceInfo2.deviceId)
        XCrashFork.setKeyData("Rom", DeviceInfo2.romType)
        XCrashFork.setKeyData("AppId", App.appId)
        if (App.globalUseDeviceName()) {
            XCrashFork.setKeyData("DeviceName", DeviceInfo2.bluetoothName)
        }
        XCrashFork.setKeyData("SDKVersion", Caldelio.sdkVersion)
        XCrashFork.setKeyData("CompileType", App.compileType)
        XCrashFork.setKeyData("Area", Caldelio.internalArea.value)
        XCrashFork.setKeyData("SymbolId", App.symbolId)
        XCrashFork.setKeyData("LifecycleId", App.lifecycleId)
    }

    /**
     * Each handler is switched on or off by its accConfig flag, and the log directory is taken
     * from accConfig.customData.
     */
    fun initNativeCrash(context: Context, config: CrashOptions, accConfig: CrashConfig) {
        val detector = XCrash.InitParameters()
        if (accConfig.javaEnabled) detector.enableJavaCrashHandler() else detector.disableJavaCrashHandler()
        if (accConfig.nativeEnabled) detector.enableNativeCrashHandler() else detector.disableNativeCrashHandler()
        if (accConfig.anrEnabled) detector.enableAnrCrashHandler() else detector.disableAnrCrashHandler()

        detector.setAppVersion(App.appVersionName)
        detector.setLogDir(accConfig.customData)
        detector.setLogger(LogAdapter(LoggerHolder.instance))
        // If onCrashFile throws, the lambda ends and reportCrash is not reached; the caller sees
        // "" for a null path or emergency, while reportCrash gets the raw values.
        detector.setJavaCallback { logPath, emergency ->
            config.callback?.onCrashFile(
                CrashType.JAVA, logPath ?: "", emergency ?: ""
            )
            reportCrash(CrashType.JAVA, logPath, emergency, config.callback)
        }
        detector.setNativeCallback { logPath, emergency ->
            config.callback?.onCrashFile(
                CrashType.NATIVE, logPath ?: "", emergency ?: ""
            )
            reportCrash(CrashType.NATIVE, logPath, emergency, config.callback)
        }
        detector.setAnrCallback { logPath, emergency ->
            config.callback?.onCrashFile(
                CrashType.ANR, logPath ?: "", emergency ?: ""
            )
            reportCrash(CrashType.ANR, logPath, emergency, config.callback)
        }
        // Network dumps are off for native and Java logs, and ANR detection also checks the
        // process state.
        detector.setNativeDumpNetwork(false)
        detector.setJavaDumpNetworkInfo(false)
        detector.setAnrCheckProcessState(true)
        // Negative results are initialization failures
        when (XCrash.init(context, detector)) {
            -1 -> {
                // Each known negative code has its own error key; any other result reports
                // nothing.
                CrashReporter.instance.report("err_init_ctx_null")
            }

            -2 -> {
                CrashReporter.instance.report("err_init_load_so_failed")
            }

            -3 -> {
                CrashReporter.instance.report("err_init_native_init_failed")
            }
        }
    }


    /**
     * reportCrash hands the custom keys as JSON and turns the escaped slash "\/" back into "/", so
     * {"p":"a\/b"} becomes {"p":"a/b"}.
     */
    fun reportCrash(
        crashType: CrashType, logPath: String?, emergency: String?, callback: CrashCallback?
    ) {
        LoggerHolder.instance.i(
            TAG, "crashHappen: type: ${crashType.name}, path: $logPath, emergency: $emergency"
        )
        CrashLogHandler().handleCrashLog(
            context,
            logPath,
            crashType,
            JSONObject(getCustomKeys()).toString().replace("\\/", "/")
        ) {
            // This check runs inside the finish hook, so metadata is still appended and the log
            // still recorded when uploads are disabled.
            if (!enabled) {
                LoggerHolder.instance.i(TAG, "enableReport is false, skip crash upload")
                return@handleCrashLog
            }
            // ANR logs go to AnrUploadTask; Java and native logs go to CrashUploadTask with the
            // flag set to false.
            if (crashType == CrashType.ANR) {
                executor.submit(
                    AnrUploadTask(
                        this@CrashPlugin, logPath, emergency, crashType, callback
                    )
                )
            } else {
                executor.submit(
                    CrashUploadTask(
                        this@CrashPlugin, logPath, emergency, crashType, false, callback
                    )
                )
            }
        }
    }

    fun scheduleAnrCheck() {
        // Runs the dump check with a delay value of 1 instead of the configured timeoutMs that
        // init uses.
        LocalDumpCheckTask.schedule(this@CrashPlugin, 1L)
    }

    fun clearCrashCache() {
        // Removes every stored tombstone through TombstoneManager.
        TombstoneManager.clearAllTombstones()
    }


    companion object {
        const val TAG = "CrashPlugin"
    }
}
