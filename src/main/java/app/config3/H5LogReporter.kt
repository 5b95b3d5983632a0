/*
 * Collects log records as string-keyed maps, tags each one with a module name, adds user, node,
 * channel and device fields, and hands it to a KibanaReporter queue. Records sent before
 * initialize has run are parked in pendingDatas. initialize starts the reporter with a
 * DataReporter that posts JSON to reportUrl, then sets inited under the pendingDatas lock and
 * replays the parked records. Every public method first offers the call to m__m through isRedirect
 * and invocationDispatch, and runs its own body only when the redirect is not taken. One shared
 * instance is reached through getInstance, backed by H5LogReporterHolder.
 */
package app.config3

import android.content.Context
import app.kibana.DataReporter
import app.kibana.KibanaReporter
import app.log.SoraLog
import app.runtime.RuntimeConfigManager
import app.util.ActivityUtils
import app.util.DeviceInfo2
import app.util.GsonUtils2
import utils.getApplication
import utils.getChannel
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.manager.SelronexStep
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * H5日志收集器
 */
class H5LogReporter {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Built from the holder's own getInstance, so unless a redirect answers there, this is the
         * holder's single H5LogReporter.
         */
        private val INSTANCE = H5LogReporterHolder.getInstance()

        @JvmStatic
        fun getInstance(): H5LogReporter {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("76250f01", 0)) {
                runtimeDirector.invocationDispatch("76250f01", 0, this) as H5LogReporter
            } else {
                INSTANCE
            }
        }

        /**
         * Appended to the configured kibanaReportUrl to form the posting address, and it carries
         * its own query string.
         */
        const val REPORT_PATH = "common/h5log/log/batch?topic=plat_zennorio"

        const val MODULE_NAME_KEY = "module_name"

        /**
         * 单个field最大长度
         */
        const val MAX_DATA_LENGTH = 1024 * 10
    }

    /**
     * Nested holder whose companion creates the one H5LogReporter when that companion is
     * initialised.
     */
    class H5LogReporterHolder {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null

            private val INSTANCE = H5LogReporter()
            fun getInstance(): H5LogReporter {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect("-6dfd69b9", 0)) {
                    runtimeDirector.invocationDispatch("-6dfd69b9", 0, this) as H5LogReporter
                } else {
                    INSTANCE
                }
            }
        }
    }

    private val kibanaReporter = KibanaReporter()
    /**
     * Read once, on first access, so later changes to the runtime config's kibanaReportUrl do not
     * reach this value.
     */
    private val kibanaUrl: String by lazy {
        RuntimeConfigManager.getConfig().appEnv.kibanaReportUrl + REPORT_PATH
    }
    /**
     * The getter runs on every read, so a redirect can supply a different address for each
     * request; without one it returns the cached kibanaUrl.
     */
    private val reportUrl: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 0)) {
                runtimeDirector.invocationDispatch("5662c6f9", 0, this) as String
            } else {
                kibanaUrl
            }
        }

    // 是否初始化  已初始化，添加缓存数据
    @Volatile
    private var inited = false

    /**
     * Holds records sent before initialize. Every add and every inited check happen under a lock
     * on this list, so no record can be added after the flag is set and then missed.
     */
    private val pendingDatas = CopyOnWriteArrayList<MutableMap<String, Any>>()

    /**
     * Marks alert records with tk_code -1 and a fresh random alert_record_id, and is the only
     * caller here that asks send to report immediately.
     */
    fun reportAlert(serial: AlertSerial, message: String, extra: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 11)) {
            runtimeDirector.invocationDispatch(
                "5662c6f9", 11, this, serial, message, extra
            )
        } else {
            val datas = mutableMapOf<String, Any>(
                "tk_code" to -1,
                "tk_message" to message,
                "tk_timestamp" to System.currentTimeMillis(),
                "alert_serial" to serial.serial,
                "alert_record_id" to UUID.randomUUID().toString(),
                "extra" to extra,
                MODULE_NAME_KEY to "alert"
            )
            send(datas, true)
        }
    }

    /**
     * Builds the same fields as reportAlert from a raw serial number, but uses send's default, so
     * it never triggers an immediate flush.
     */
    fun reportRawAlert(serial: Int, message: String, extra: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 12)) {
            runtimeDirector.invocationDispatch(
                "5662c6f9", 12, this, serial, message, extra
            )
        } else {
            send(
                mutableMapOf(
                    "tk_code" to -1,
                    "tk_message" to message,
                    "tk_timestamp" to System.currentTimeMillis(),
                    "alert_serial" to serial,
                    "alert_record_id" to UUID.randomUUID().toString(),
                    "extra" to extra,
                    MODULE_NAME_KEY to "alert"
                )
            )
        }
    }

    /**
     * 云游戏步骤上报
     *
     * @param moduleName 模块名
     * @param datas 公共数据
     * @param step 步骤
     * @param data 步骤数据
     */
    fun reportGameStep(
        moduleName: String,
        datas: MutableMap<String, Any>,
        step: ZennoRioStep,
        data: String? = null
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 2)) {
            runtimeDirector.invocationDispatch(
                "5662c6f9",
                2,
                this,
                moduleName, datas, step, data
            )
        } else {
            // Writes into the caller's own map, so step, data and module_name stay set in it after
            // the call.
            datas["step"] = step.step
            data?.let {
                // Values longer than MAX_DATA_LENGTH are cut: a 15,000-character string keeps its
                // first 10,240 characters plus the OverMaxLength marker, while one of exactly
                // 10,240 characters is kept whole.
                datas["data"] = if (it.length > MAX_DATA_LENGTH)("${it.substring(0, MAX_DATA_LENGTH)} --- OverMaxLength") else it
            }

            datas[MODULE_NAME_KEY] = moduleName
            send(datas)
        }
    }

    /**
     * device utils 上报
     *
     * @param datas
     */
    fun reportDeviceUtils(datas: MutableMap<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 6)) {
            runtimeDirector.invocationDispatch("5662c6f9", 6, this, datas)
        } else {
            val moduleName = "device_utils"
            datas[MODULE_NAME_KEY] = moduleName
            send(datas)
        }
    }

    /**
     * downloader 上报
     *
     * @param datas
     */
    fun reportDownloader(datas: MutableMap<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 10)) {
            runtimeDirector.invocationDispatch("5662c6f9", 10, this, datas)
        } else {
            val moduleName = "downloader"
            datas[MODULE_NAME_KEY] = moduleName
            send(datas)
        }
    }

    fun reportSelronex(datas: MutableMap<String, Any>, step: SelronexStep, data: String? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 3)) {
            runtimeDirector.invocationDispatch("5662c6f9", 3, this, datas, step, data)
        } else {
            datas["step"] = step.step
            // Unlike reportGameStep, this stores the step data with no length limit.
            data?.let { datas["data"] = it }
            val moduleName = "selronex_report"
            datas[MODULE_NAME_KEY] = moduleName
            send(datas)
        }
    }

    fun isImmediateReportEnabled(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 13)) {
            runtimeDirector.invocationDispatch("5662c6f9", 13, this) as Boolean
        } else {
            // Reads enable_h5log_report_immediately from Box, passing true as the default. The
            // result only matters for sends that ask to report immediately.
            Box.getBoolean("enable_h5log_report_immediately", true)
        }
    }

    fun reportHttp(datas: MutableMap<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 4)) {
            runtimeDirector.invocationDispatch("5662c6f9", 4, this, datas)
        } else {
            datas[MODULE_NAME_KEY] = "http"
            send(datas)
        }
    }

    fun reportHttpRetry(datas: MutableMap<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 5)) {
            runtimeDirector.invocationDispatch("5662c6f9", 5, this, datas)
        } else {
            datas[MODULE_NAME_KEY] = "httpRetry"
            send(datas)
        }
    }


    /**
     * Records leave the pending list only after this runs. Calls after the first return at once
     * because inited is already true, and only the application context of the passed context is
     * kept.
     */
    fun initialize(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 1)) {
            runtimeDirector.invocationDispatch("5662c6f9", 1, this, context)
            return
        }
        if (inited) return
        val appContext = context.applicationContext
        kibanaReporter.start(appContext, object : DataReporter() {
            override fun getUrl(): String {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect("73e3d9a8", 2)) {
                    runtimeDirector.invocationDispatch("73e3d9a8", 2, this) as String
                } else {
                    // Returns the environment name, not the posting address; send below posts to
                    // reportUrl either way.
                    RuntimeConfigManager.getConfig().appEnv.env.toString()
                }
            }

            override fun getMethod(): String {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect("73e3d9a8", 1)) {
                    runtimeDirector.invocationDispatch("73e3d9a8", 1, this) as String
                } else {
                    "cloud_game"
                }
            }

            override fun send(body: Map<String, Any>?, header: MutableMap<String, String>?): String? {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("73e3d9a8", 0)) {
                    return runtimeDirector.invocationDispatch(
                        "73e3d9a8", 0, this, body, header
                    ) as String?
                } else {
                    // Starts as an empty string, so an exception leaves an empty result. A
                    // completed call yields the response body text, or null when there is no body.
                    var result: String? = ""
                    try {
                        val requestBody = RequestBody.create(
                            "application/json; charset=utf-8".toMediaTypeOrNull(),
                            GsonUtils2.toJson(body)
                        )

                        val request = Request.Builder()
                            .url(reportUrl)
                            .post(requestBody)
                            .build()
                        // Builds a fresh OkHttpClient and blocks on execute for each batch. Any
                        // exception, including one thrown while serialising the body, is logged
                        // and swallowed.
                        result = OkHttpClient().newCall(request).execute().body?.string()
                    } catch (e: Exception) {
                        SoraLog.error("kibana http error:${e.message}")
                    }
                    return result
                }
            }

            override fun getRetryLimit(): Int {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect("73e3d9a8", 5)) {
                    runtimeDirector.invocationDispatch("73e3d9a8", 5, this) as Int
                } else {
                    // Value given to the reporter as its retry limit.
                    10
                }
            }

            override fun getDeviceId(): String? {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect("73e3d9a8", 3)) {
                    runtimeDirector.invocationDispatch("73e3d9a8", 3, this) as String?
                } else {
                    DeviceInfo2.instance.getDeviceId(appContext)
                }
            }

            override fun getDelay(): Long {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect("73e3d9a8", 4)) {
                    runtimeDirector.invocationDispatch("73e3d9a8", 4, this) as Long
                } else {
                    // 1000 × 64 × 8 gives 512,000 ms, which is 512 seconds.
                    1000L * 64 * 8
                }
            }
        })

        // Because the flag is set under the same lock that send uses, any send that saw inited as
        // false has already added its record to the list.
        synchronized(pendingDatas) { inited = true }
        if (pendingDatas.isNotEmpty()) {
            // CopyOnWriteArrayList iterates over a snapshot, so removing each record inside the
            // loop does not disturb the iteration. Replayed records go through send with
            // reportImmediately false, so a parked alert is not flushed early.
            for (datas in pendingDatas) {
                send(datas)
                pendingDatas.remove(datas)
            }
        }
    }

    /**
     * Mhy Patch 上报
     *
     * @param datas
     */
    fun reportMhyPatch(datas: MutableMap<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 9)) {
            runtimeDirector.invocationDispatch("5662c6f9", 9, this, datas)
        } else {
            val moduleName = "mhy_patch"
            datas[MODULE_NAME_KEY] = moduleName
            send(datas)
        }
    }

    /**
     * 支付步骤上报
     *
     * @param datas 公共数据
     * @param step 步骤
     * @param data 步骤数据
     */
    fun reportPay(datas: MutableMap<String, Any>, step: PayStep, data: String? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 7)) {
            runtimeDirector.invocationDispatch("5662c6f9", 7, this, datas, step, data)
        } else {
            datas["step"] = step.step
            data?.let { datas["data"] = it }
            val moduleName = "pay"
            datas[MODULE_NAME_KEY] = moduleName
            send(datas)
        }
    }


    fun sendH5Log(datas: Map<String, Any?>) = send(datas)

    /**
     * Copies the map and casts it, so the caller's map is left untouched. Null values are not
     * filtered out and pass on into the queue.
     */
    @Suppress("UNCHECKED_CAST")
    fun send(datas: Map<String, Any?>) = send(datas.toMutableMap() as MutableMap<String, Any>)

    /**
     * Every report method ends up here. It mutates datas by adding the common fields below.
     */
    fun send(datas: MutableMap<String, Any>, reportImmediately: Boolean = false) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 14)) {
            runtimeDirector.invocationDispatch("5662c6f9", 14, this, datas, reportImmediately)
            return
        }
        // Until initialize sets inited, the map itself is parked, and the common fields are added
        // only when it is replayed.
        synchronized(pendingDatas) {
            if (!inited) {
                pendingDatas.add(datas)
                return
            }
        }
        datas["uid"] = UserSession.getFallbackId()
        datas["aid"] = UserSession.getUserId()
        // Falls back to the node name when the node id is null or empty.
        datas["nodeID"] = if (WalletDataCenter.getNodeId().isNullOrEmpty()) WalletDataCenter.getNodeName() else WalletDataCenter.getNodeId()
        datas["machineRoom"] = WalletDataCenter.getRegionId()
        datas["session"] = WalletDataCenter.getSession()
        datas["channel"] = getChannel(getApplication())
        datas["deviceBrandModel"] = "${android.os.Build.BRAND}+${android.os.Build.MODEL}"

        kibanaReporter.enqueue(datas)
        // A flush is requested only when the caller asked for it and the immediate-report setting
        // is on; otherwise the record waits in the reporter's queue.
        if (isImmediateReportEnabled() && reportImmediately) {
            kibanaReporter.requestFlush()
        }
    }

    /**
     * Wl Patch 上报
     *
     * @param datas
     */
    fun reportWlPatch(datas: MutableMap<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5662c6f9", 8)) {
            runtimeDirector.invocationDispatch("5662c6f9", 8, this, datas)
        } else {
            val moduleName = "wl_patch"
            datas[MODULE_NAME_KEY] = moduleName
            send(datas)
        }
    }
}
