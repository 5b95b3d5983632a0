/*
 * Wraps the apm_caldelio native library. The companion loads it once, and init gives it a work
 * directory under the app's external files dir, a network-state hook and the first config. Most
 * public methods then forward to native calls, but only after init has set the shared flag; before
 * that they do nothing, except getOccurTimeString, which falls back to a UTC timestamp. The init
 * flag and both upload callbacks live in the companion, so all instances share them. Native code
 * calls back into the private static native* functions to read network state, map attachment paths
 * and report upload progress.
 */
package com.landaren.caldelio.utils.native_

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import app.util3.BaseUtils2
import app.util3.DeviceInfo2

@Keep
class CaldelioNativeWrapper {
    fun close() {
        if (sAPMCaldelioInited) {
            logClose()
        }
    }

    fun flush() {
        if (sAPMCaldelioInited) {
            logFlush()
        }
    }

    /**
     * Before init there is no native clock, so BaseUtils2 supplies the timestamp string instead.
     */
    fun getOccurTimeString(): String {
        return if (sAPMCaldelioInited) {
            getOccurTime()
        } else {
            BaseUtils2.getUtcTimestamp()
        }
    }

    /**
     * Sets up the native side once. The order is work dir, network hook, optional area
     * sensitivity, then the flag, then the config.
     */
    @Synchronized
    fun init(context: Context, caldelioConfig: CaldelioConfig) {
        try {
            if (!sAPMCaldelioInited) {
                init(context.getExternalFilesDir("")?.absolutePath + WORK_DIR)
                setNetworkStateFunction()
                if (caldelioConfig.isAreaSensitive()) {
                    enableAreaSensitive()
                }
                // The flag is set before setConfig because setConfig(CaldelioConfig) returns early
                // unless it is true. Swapping these two lines would drop the first config.
                sAPMCaldelioInited = true
                setConfig(caldelioConfig)
            }
        } catch (theException: Throwable) {
            theException.printStackTrace()
        }
    }

    fun installLogBackPlugin(logConfig: String) {
        if (sAPMCaldelioInited) {
            installLogPlugin(logConfig)
        }
    }

    fun installReplayPlugin() {
        if (sAPMCaldelioInited) {
            installReplay()
        }
    }

    private external fun init(workDir: String)
    private external fun setNetworkStateFunction()
    private external fun enableAreaSensitive()
    /**
     * These three externals have no init guard. If the library failed to load, calling them throws
     * UnsatisfiedLinkError.
     */
    external fun setHttpProxy(enable: Boolean, host: String, port: String)
    external fun setLrsag(
        lrsag: Int
    )

    external fun setFtcSwitch(
        enable: Int
    )
    private external fun installReplay()
    private external fun installLogPlugin(config: String)

    private external fun getOccurTime(): String
    private external fun getLocalTime(): String
    private external fun setConfig(config: String)
    private external fun startWithoutReport()

    private external fun logClose()
    private external fun logFlush()
    private external fun logUpload()
    private external fun logWrite(
        logLevel: Int,
        module: String,
        tag: String,
        message: String
    )

    private external fun logWithAttachment(path: String)

    private external fun setLogPluginUploadConfig()

    companion object {

        const val WORK_DIR = "/caldelioNative/"
        private const val TAG = "CaldelioNativeWrapper"

        @Volatile
        private var sAPMCaldelioInited = false

        // Set by setLogBackPluginUploadCallback. Native upload events are routed to this one or to
        // the retrieval one, depending on isRetrieval.
        private var sSelfCaldelioNativeWrapperLogUploadCallback: ICaldelioNativeWrapperLogUploadCallback? =
            null
        private var sRetrievalCaldelioNativeWrapperLogUploadCallback: ICaldelioNativeWrapperRetrievalLogUploadCallback? =
            null

        init {
            try {
                // A load failure is only printed here. It shows up later as errors from the native
                // calls, which init catches.
                System.loadLibrary("apm_caldelio")
            } catch (theException: Throwable) {
                theException.printStackTrace()
            }
        }

        // Called from native code: 0 = no network, 1 = mobile, 2 = WiFi
        @Suppress("unused")
        @JvmStatic
        private fun nativeGetNetworkState(): Int {
            // Only the exact strings "Unknown" and "WiFi" get their own codes. Any other value,
            // including an empty one, maps to 1.
            val theNetworkType = DeviceInfo2.networkType
            return when (theNetworkType) {
                "Unknown" -> 0
                "WiFi" -> 2
                else -> 1
            }
        }

        @Suppress("unused")
        @JvmStatic
        private fun nativeLogAttachmentFileMapping(
            fileMark: String,
            startTime: Long,
            endTime: Long
        ): String {
            // Returns "" to native code when no retrieval callback has been registered.
            return sRetrievalCaldelioNativeWrapperLogUploadCallback?.onAttachmentPathMapping(
                fileMark,
                startTime,
                endTime
            ) ?: ""
        }

        // isRetrieval picks which stored callback gets the result, and the event is dropped if
        // that callback is null. The two functions below route events the same way.
        @Suppress("unused")
        @JvmStatic
        private fun nativeLogAttachmentUploaded(
            isRetrieval: Boolean,
            result: Boolean,
            filePath: String,
            errorInfo: String
        ) {
            (if (isRetrieval) sRetrievalCaldelioNativeWrapperLogUploadCallback else sSelfCaldelioNativeWrapperLogUploadCallback)?.onAttachmentUploaded(
                result,
                filePath,
                errorInfo
            )
        }

        @Suppress("unused")
        @JvmStatic
        private fun nativeLogUploadStart(isRetrieval: Boolean) {
            (if (isRetrieval) sRetrievalCaldelioNativeWrapperLogUploadCallback else sSelfCaldelioNativeWrapperLogUploadCallback)?.onUploadStart()
        }

        @Suppress("unused")
        @JvmStatic
        private fun nativeLogUploaded(isRetrieval: Boolean, result: Boolean, errorInfo: String) {
            (if (isRetrieval) sRetrievalCaldelioNativeWrapperLogUploadCallback else sSelfCaldelioNativeWrapperLogUploadCallback)?.onUploaded(
                result,
                errorInfo
            )
        }
    }

    fun startPlugin() {
        if (sAPMCaldelioInited) {
            startWithoutReport()
        }
    }

    fun upload() {
        if (sAPMCaldelioInited) {
            logUpload()
        }
    }

    fun uploadWithAttachment(attachment: String) {
        if (sAPMCaldelioInited) {
            logWithAttachment(attachment)
        }
    }

    fun write(level: Int, module: String, tag: String, msg: String) {
        if (sAPMCaldelioInited) {
            logWrite(level, module, tag, msg)
        }
    }

    /**
     * Sends the config to the native side as JSON text produced by a default Gson. Before init it
     * does nothing.
     */
    fun setConfig(config: CaldelioConfig) {
        if (sAPMCaldelioInited) {
            setConfig(Gson().toJson(config))
        }
    }

    /**
     * Stores the callbacks even before init, but pushes the native upload config only once
     * initialized. init itself does not call setLogPluginUploadConfig, so registration after init
     * is what configures the native side.
     */
    fun setLogBackPluginUploadCallback(
        selfCaldelioNativeWrapperLogUploadCallback: ICaldelioNativeWrapperLogUploadCallback,
        retrievalCaldelioNativeWrapperLogUploadCallback: ICaldelioNativeWrapperRetrievalLogUploadCallback
    ) {
        sSelfCaldelioNativeWrapperLogUploadCallback = selfCaldelioNativeWrapperLogUploadCallback
        sRetrievalCaldelioNativeWrapperLogUploadCallback = retrievalCaldelioNativeWrapperLogUploadCallback
        if (sAPMCaldelioInited) {
            setLogPluginUploadConfig()
        }
    }
}
