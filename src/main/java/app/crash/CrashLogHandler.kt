/*
 * Finishes a crash log that the crash library has written. It checks that the file exists, appends
 * a section of device, app and session metadata, runs the caller's finish hook, and then records
 * the log under an identifier. handleCrashLog is the entry point and calls appendExtraData before
 * the hook. A missing path ends the flow before the hook runs. Failures while collecting or
 * writing metadata are only logged and reported, so the hook and the recording still happen.
 */
package app.crash

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.caldelio.CaldelioHolder
import app.log2.LoggerHolder
import app.report.ErrorReporter as CrashReporter
import app.util3.BaseUtils
import app.util3.BaseUtils2
import app.util3.DeviceInfo2
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.common.Params.App
import com.landaren.caldelio.crash_plugin.CrashType
import java.io.File
import xcrash.TombstoneManager
import xcrash.XCrashFork

class CrashLogHandler {
    companion object {
        const val TAG = "CrashHandler"
    }

    fun handleCrashLog(
        context: Context?,
        logPath: String?,
        crashType: Enum<CrashType>,
        customData: String,
        handleFinish: () -> Unit
    ) {
        // A null or empty path is reported and returns early, so handleFinish never runs and
        // nothing is recorded.
        if (logPath.isNullOrEmpty()) {
            LoggerHolder.instance.e(TAG, "logPath is empty: $logPath")
            CrashReporter.instance.report("err_extra_data_append_path_empty")
            return
        }
        // A path to a missing file takes the same early exit with its own error key.
        if (!File(logPath).exists()) {
            LoggerHolder.instance.e(TAG, "logPath is not exists: $logPath")
            CrashReporter.instance.report("err_extra_data_append_file_not_exist")
            return
        }
        // The append finishes synchronously, so the file already holds the extra sections when
        // handleFinish is called.
        appendExtraData(logPath, customData, crashType, context)
        handleFinish()
        // The identifier is the MD5 of the device id joined to the path, for example md5("abc" +
        // "/logs/t.log"); the same path on the same device always gives the same identifier.
        val identifier = BaseUtils2.md5(DeviceInfo2.deviceId + logPath)
        CrashReporter.instance.recordCrashLog(logPath, identifier)
    }

    /**
     * The map is declared outside the try, so if collection throws partway, the entries gathered
     * so far are still written below.
     */
    fun appendExtraData(logPath: String, customData: String, crashType: Enum<CrashType>?, context: Context?) {
        val extrasMap = HashMap<String, String>()
        try {
            extrasMap["OccurTimestamp"] = CaldelioHolder.wrapper.getOccurTimeString()
            extrasMap["NetWork"] = DeviceInfo2.networkType
            extrasMap["FreeDiskSize"] = DeviceInfo2.EnvInfo2.freeDataSpace.toString()
            extrasMap["FreeMemory"] = DeviceInfo2.EnvInfo2.availableMemory.toString()
            extrasMap["PageHistory"] = BaseUtils.activityPathInfo

            // Identity and account fields are added for every type except NATIVE; a null crashType
            // also takes this branch.
            if (crashType != CrashType.NATIVE) {
                extrasMap["BuildId"] = App.buildId
                extrasMap["DeviceId"] = DeviceInfo2.deviceId
                extrasMap["Rom"] = DeviceInfo2.romType
                extrasMap["AppId"] = App.appId
                // DeviceName is only added when the global device-name flag allows it.
                if (App.globalUseDeviceName()) {
                    extrasMap["DeviceName"] = DeviceInfo2.bluetoothName
                }
                extrasMap["SDKVersion"] = Caldelio.sdkVersion
                extrasMap["CompileType"] = App.compileType
                extrasMap["Area"] = Caldelio.internalArea.value
                extrasMap["SymbolId"] = App.symbolId
                extrasMap["LifecycleId"] = App.lifecycleId
                extrasMap["UserDeviceId"] = Caldelio.userDeviceId
                extrasMap["UserId"] = Caldelio.userId
                extrasMap["Aid"] = Caldelio.accountId
                extrasMap["Channel"] = Caldelio.channel
                extrasMap["Region"] = Caldelio.region
                // CustomData is the string the caller passed, which CrashPlugin builds as JSON
                // from its custom keys.
                extrasMap["CustomData"] = customData
            }
            // For ANR only, the process error state is read from the context, and each of its
            // fields is added only when non-empty.
            if (crashType == CrashType.ANR) {
                val info = BaseUtils2.getProcessErrorState(context)
                if (info != null) {
                    if (!TextUtils.isEmpty(info.shortMsg)) {
                        extrasMap["Title"] = info.shortMsg
                    }
                    if (!TextUtils.isEmpty(info.tag)) {
                        extrasMap["Activity"] = info.tag
                    }
                    if (!TextUtils.isEmpty(info.longMsg)) {
                        // longMsg is encoded as UTF-8 bytes in Base64 with NO_WRAP, so the value
                        // has no line breaks inside the log section.
                        val base64 = Base64.encodeToString(
                            info.longMsg.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
                        )
                        extrasMap["LongMsg"] = base64
                    }
                }
            }
        } catch (e: Exception) {
            CrashReporter.instance.report("err_extra_data_append_params_get_failed", e)
            LoggerHolder.instance.e(TAG, "append metaData params failed", e)
        }
        // Writing runs in its own try, so it is attempted even after a collection failure, and a
        // write failure does not propagate to handleCrashLog.
        try {
            XCrashFork.appendSections(logPath, extrasMap)
        } catch (e: Exception) {
            LoggerHolder.instance.e(TAG, "write metaData failed", e)
            CrashReporter.instance.report("err_extra_data_append_write_file_filed", e)
        }
    }
}
