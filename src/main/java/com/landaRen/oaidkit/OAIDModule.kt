/*
 * Sets up OAID retrieval as a module that starts only after the product config reports ready and
 * turns OAID on. `init` waits for that config, picks a per-manufacturer timeout, and calls
 * `initOAID`, which starts `OAIDInitializer` with any certificate already on disk and turns each
 * reported event into tracker and log records. `fetchCert` then asks the server for certificate
 * details, and `downloadCert` saves a new certificate under filesDir/oaid for later runs. The
 * field `expireTime` is shared by the initializer, the delayed validity check and the logged
 * events, so it must be set before `initOAID` runs.
 */
package com.landaren.oaidkit

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import app.cert.CertResult
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.getMd5
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.DownloadHelper
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboOAIDModuleInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.oaidkit.OAIDInitEvent
import com.landaren.platform.oaidkit.OAIDInitializer
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.utilities.XDeviceUtils
import org.json.JSONObject
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

@ComboModule(dispatchPath = "oaid", moduleName = "combo-oaid")
object OAIDModule : IComboOAIDModuleInternal {

    /**
     * The certificate file name inside filesDir/oaid. `downloadCert` writes to this path and
     * `initOAID` reads from it, so both must use the same name.
     */
    const val CERT_NAME = "combo-oaid.cert.pem"

    /**
     * The map keys below are shared by every `MDKTracker.traceOAID` call in `initOAID`.
     */
    const val FAIL_REASON = "fail_reason"

    const val OAID_VERSION = "oaid_version"

    const val RESULT_KEY = "result"

    const val TRACE_ID = "trace_id"



    /**
     * 证书不存在或MD5不一致时下载证书
     */
    fun downloadCert(
        context: Context,
        result: CertResult
    ) {
        // 将证书保存到沙盒目录
        val oaidSubDirectory = File(context.filesDir, "oaid")
        val certFile = File(oaidSubDirectory, CERT_NAME)
        // A download starts only when the file is missing or its MD5 differs from the server's. A
        // matching local copy is kept as it is.
        if (!certFile.exists() || certFile.getMd5() != result.getMd5Text()) {
            // 开始下载证书
            H5LogProxy.recordEvent(mapOf("event" to "start_download_cert", "md5" to result.getMd5Text()))
            // The result is only logged, so a failed download leaves the old file, or no file, for
            // the next `initOAID`.
            DownloadHelper.instance.start(result.getUrlValue(), certFile.path, result.getMd5Text()) { success, _ ->
                LogUtils.d("download success: $success")
            }
        }
    }

    /**
     * 获取OAID证书
     */
    fun fetchCert(
        context: Context,
        isRetry: Boolean = false
    ) {
        // 请求地址
        ComboNetClient.default()
            .requestUrl(StringUtils.safeFormat(ConfigCenter.currentConfig().url("fetchOaidCert"), SDKInfo.gameBiz()))
            .withClientConfig {
                // The whole call is bounded at 30 seconds, so a slow server ends in `onFailure`.
                it.callTimeout(30, TimeUnit.SECONDS)
            }
            .withRequestConfig {
                it.queries(
                    // 请求参数
                    "package_name" to context.applicationContext.packageName
                )
            }
            .enqueue(object : ComboResponseCallback<CertResult>() {
                override fun onSuccess(response: CertResult?) {
                    // A null body ends the flow silently, with no download and no retry.
                    if (response == null) {
                        return
                    }
                    downloadCert(context, response)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    LogUtils.d("request oaid cert failed: ${t.message}")
                    H5LogProxy.recordEvent(mapOf("event" to "request_oaid_cert", "result" to "failed", "fail reason" to t.message))
                    // The flow retries at most once: the second call passes isRetry = true, so a
                    // second failure only logs and records the event.
                    if (!isRetry) {
                        fetchCert(context, true)
                    }
                }
            })
    }



    private fun getOAIDVersion(context: Context): String {
        try {
            val info = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // A missing meta-data bundle makes this line throw, and the catch below turns that
            // into an empty version.
            val version = info.metaData.getString(OAID_VERSION) ?: ""
            if (version.isNotEmpty()) {
                ComboLog.d("oaid version: $version")
                return version
            }
        } catch (e: Exception) {
            ComboLog.w(e)
        }

        // An empty string is returned when the entry is absent, blank or unreadable.
        return ""
    }

    internal fun getOaidExpireTime(oaidExpireTimeListStr: String): Long {
        // Lowercasing with Locale.ROOT makes the lookup case-insensitive, so a manufacturer
        // "HUAWEI" matches the key "huawei".
        val manufacturer = DeviceUtils.getDeviceManufacturer().lowercase(Locale.ROOT)
        // 4000 ms is the default kept when the JSON is malformed or has no entry for this
        // manufacturer. For example, {"xiaomi":3000} on a Huawei device gives 4000.
        var expireTime: Long = 4000L
        try {
            val jsonObject = JSONObject(oaidExpireTimeListStr)
            if (jsonObject.has(manufacturer)) {
                // With {"huawei":3000} on a Huawei device, the result is 3000. If the entry is
                // present but not numeric, optLong gives 0.
                expireTime = jsonObject.optLong(manufacturer)
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return expireTime
    }

    /**
     * Only read when the INIT_RESULT event is logged. The value is set through `setEnvironment`.
     */
    @JvmField
    var env: Int = 2



    private fun initOAID(
        context: Context,
        multiProcess: Boolean?,
        directlyCall: Boolean?
    ) {
        val oaidSubDirectory = File(context.filesDir, "oaid")
        val certFile = File(oaidSubDirectory, CERT_NAME)
        // Filled in while the initializer's arguments are evaluated further down. The listener
        // captures this variable, so later events see the real MD5.
        var oaidCertMd5 = ""

        // Stays empty until ON_GET_VERSION arrives, so events reported before it carry an empty
        // msa_version.
        var msaVersionCert = ""
        val oaidVersion = getOAIDVersion(context)
        // One id per `initOAID` call ties together all tracker records from the same attempt.
        val traceId = UUID.randomUUID().toString()

        OAIDInitializer.initOAID(context, object : IOAIDInitListener {
            override fun onEvent(event: OAIDInitEvent, result: String, msg: String) {
                ComboLog.d("${event.name}, result: $result, message: $msg")
                when (event) {
                    OAIDInitEvent.ON_GET_VERSION -> {
                        // Stores the version message so that later result, change and alarm
                        // records can include it.
                        msaVersionCert = msg
                    }
                    OAIDInitEvent.ON_INIT -> {
                        MDKTracker.traceOAID(
                            5,
                            hashMapOf(
                                OAID_VERSION to oaidVersion,
                                TRACE_ID to traceId
                            )
                        )
                    }
                    OAIDInitEvent.INIT_RESULT -> {
                        val map = hashMapOf<String, Any>(
                            OAID_VERSION to oaidVersion,
                            RESULT_KEY to result,
                            TRACE_ID to traceId
                        )
                        // A failure reason is attached only when the result is exactly "fail". Any
                        // other result string is recorded without one.
                        if (result == "fail") {
                            map[FAIL_REASON] = msg
                        }

                        MDKTracker.traceOAID(
                            6,
                            map
                        )
                        H5LogProxy.recordEvent(
                            mapOf(
                                "module" to "oaid",
                                "event_name" to "oaid_init",
                                "msa_version" to msaVersionCert,
                                "env" to env,
                                "msg" to msg,
                                "md5" to oaidCertMd5,
                                "expire_time" to expireTime
                            )
                        )
                    }
                    OAIDInitEvent.ON_GET_OAID -> {
                        MDKTracker.traceOAID(
                            9,
                            hashMapOf(
                                OAID_VERSION to oaidVersion,
                                TRACE_ID to traceId
                            )
                        )
                    }
                    OAIDInitEvent.OAID_RESULT -> {
                        val map = hashMapOf<String, Any>(
                            RESULT_KEY to result,
                            OAID_VERSION to oaidVersion,
                            TRACE_ID to traceId
                        )
                        // Same failure rule as INIT_RESULT, applied to the OAID fetch result.
                        if (result == "fail") {
                            map[FAIL_REASON] = msg
                        }

                        MDKTracker.traceOAID(
                            10,
                            map
                        )

                        H5LogProxy.recordEvent(
                            mapOf(
                                "module" to "oaid",
                                "event_name" to "oaid_result",
                                "msa_version" to msaVersionCert,
                                "msg" to msg,
                                "expire_time" to expireTime
                            )
                        )
                    }
                    OAIDInitEvent.ON_UNCAUGHT_EXCEPTION -> {
                        H5LogProxy.recordEvent(
                            mapOf(
                                "module" to "oaid",
                                "event_name" to "oaid_uncaught_exception",
                                "msg" to msg,
                                "expire_time" to expireTime
                            )
                        )
                    }
                    OAIDInitEvent.SERVICE_CONNECTION_ERROR -> {
                        H5LogProxy.recordEvent(
                            mapOf(
                                "module" to "oaid",
                                "event_name" to "oaid_service_connection_error",
                                "msg" to msg,
                                "expire_time" to expireTime
                            )
                        )
                    }
                    OAIDInitEvent.OAID_CHANGE -> {
                        H5LogProxy.recordEvent(
                            mapOf(
                                "module" to "oaid",
                                "event_name" to "oaid_change",
                                "msg" to msg,
                                "msa_version" to msaVersionCert,
                                "expire_time" to expireTime,
                            )
                        )
                    }
                    else -> {}
                }
            }
        }, if (certFile.exists()) {
            // This runs before `OAIDInitializer.initOAID` is called, so `oaidCertMd5` is set
            // before any event fires. The file read here is whatever an earlier `fetchCert` saved,
            // since this run's fetch starts only after `initOAID` returns.
            oaidCertMd5 = certFile.getMd5()
            certFile.readText()
        } else {
            // With no certificate on disk, the initializer gets null instead of certificate text.
            null
        }, multiProcess, directlyCall, expireTime)

        // 超时后检查OAID是否有效，无效时上报告警
        Handler(Looper.getMainLooper()).postDelayed({
            // The check runs on the main thread, 1000 ms after the timeout handed to the
            // initializer. With the default 4000, that is 5000 ms after the call.
            val oaid = OAIDInitializer.getOAID()
            val checkResult = OAIDInitializer.oaidInvalidCheck(oaid)
            // A negative result from `oaidInvalidCheck` counts as invalid. `getValidOAID` uses the
            // same rule.
            if (checkResult < 0) {
                H5LogProxy.alarm(
                    -1,
                    "oaid_invalid",
                    mapOf(
                        "module" to "oaid",
                        "msg" to oaid,
                        "code" to checkResult,
                        "msa_version" to msaVersionCert,
                        "mft_name" to XDeviceUtils.getDeviceManufacturer(),
                        "mft_os" to XDeviceUtils.getManufacturerOSVersion(context),
                        "expire_time" to expireTime
                    )
                )
            }

        }, expireTime + 1000)
    }

    /**
     * 超时时间
     */
    @JvmField
    var expireTime = 4000L
    /**
     * Read only once the config becomes ready, so `setEnable(false)` has an effect only if called
     * before that.
     */
    @JvmField
    var enable = true

    override fun getRawOaid(): String {
        // Returns the initializer's value without the validity, init or region checks done in
        // `getValidOAID`.
        return OAIDInitializer.getOAID()
    }

    override fun getValidOAID(): String {
        // An empty string stands for "no usable OAID": before base info is initialised, in the
        // oversea config, or when the check fails.
        if (!BaseInfo.instance.isInit) {
            return ""
        }
        // 海外返回空字符串
        if (ConfigCenter.currentConfig().isOversea()) {
            return ""
        }
        val oaid = OAIDInitializer.getOAID()
        return if (OAIDInitializer.oaidInvalidCheck(oaid) >= 0) {
            oaid
        } else {
            ""
        }
    }

    override fun init(context: Application) {
        // The cloud sub-channel skips OAID completely: no config callback, no certificate fetch.
        if (SDKInfo.isCloudSubChannel()) {
            return
        }
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenFail(config: Map<String, Any>) {
            }

            override fun whenReady(config: Map<String, Any>) {
                if (enable) {
                    // Comparing with `true` means only a Boolean true turns OAID on. A missing key
                    // or a string "true" leaves it off.
                    if (config["enable_oaid"] == true) {
                        val oaidMultiProcessEnable = config["oaid_multi_process"] as Boolean?
                        val oaidCallHms = config["oaid_call_hms"] as Boolean?
                        val oaidExpireTimeListStr = config["oaid_expire_time"]?.toString()
                        // A missing oaid_expire_time falls back to 4000 ms. This must run before
                        // `initOAID`, which reads `expireTime`.
                        expireTime = oaidExpireTimeListStr?.let { getOaidExpireTime(it) } ?: 4000L
                        initOAID(context,oaidMultiProcessEnable,oaidCallHms)
                        // 初始化OAID证书
                        fetchCert(context)
                    }
                } else {
                    // The disabled branch is only reached when the config is ready. A failed
                    // config load does nothing.
                    LogUtils.w("oaid module disabled")
                    H5LogProxy.recordEvent(mapOf("event" to "oaid_disable"))
                }
            }
        })
    }

    override fun setEnable(enable: Boolean) {
        // Read only inside the config-ready callback, so later changes do not undo an
        // initialisation that already ran.
        this.enable = enable
    }

    override fun setEnvironment(env: Int) {
        this.env = env
    }

    override fun setLanguage(lang: String) {
    }

    override fun setOAID(oaid: String) {
        // Passed straight to the initializer, so `getRawOaid` and `getValidOAID` see the new
        // value.
        OAIDInitializer.setOAID(oaid)
    }

    override fun getOaidExpireTime(): Long {
        // Returns the current timeout: 4000 until the config is ready, then the per-manufacturer
        // value.
        return expireTime
    }
}
