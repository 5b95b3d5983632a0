/*
 * Sends a one-off silent-push report for the app. reportSilentPushLite first checks a remote
 * config switch. It then posts work onto a dedicated handler thread, which builds a single-item
 * JSON batch, signs it with an HMAC and hands it to postRequestWithRetry. The HMAC covers the body
 * MD5, the content type, the date and the signature scheme. The handler thread starts when the
 * object is first used, and every report runs on it one at a time, so the network call never
 * blocks the caller. The app's debug flag picks between the two upload endpoints.
 */
package com.landaren.combo.attribution.appsFlyer

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import androidx.annotation.WorkerThread
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.ApplicationUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.tracer.TraceShaUtils
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object AppsFlyerSilentPushReporter {

    const val ATTR_UPLOAD_URL_DEV = "https://devlog-upload.example/adsdk/dataUpload"
    const val ATTR_UPLOAD_URL_REL = "https://ad-log-upload.example/adsdk/dataUpload"

    const val SDK_APPLICATION_ID = 900012
    const val SDK_APPLICATION_NAME = "adsdk"
    const val SDK_EVENT_ID = 100016
    const val SDK_EVENT_NAME = "SRNReport"

    /**
     * Reporting is off only when the prod config holds disable_silent_notify_report whose string
     * form is exactly "true"; a missing key gives null, and null.equals("true") is false in
     * Kotlin, so reporting stays on.
     */
    fun disableUninstallReport(): Boolean {
        return ConfigCenter.prodConfig().config["disable_silent_notify_report"]
            ?.toString()
            .equals("true")
    }

    @SuppressLint("HardwareIds")
    @WorkerThread
    private fun getAndroidId(context: Context): String {
        // Prefers the helper's id and rejects null, empty and the "Unknown" sentinel; only then
        // does it read Settings.Secure directly, where any exception yields "Unknown".
        return DeviceUtils.getAndroidID(context).takeIf {
            !it.isNullOrEmpty() && it != "Unknown"
        } ?: try {
            // a null id falls back to "Unknown" as well
            val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            androidId
        } catch (e: Exception) {
            "Unknown"
        }
    }

    fun reportSilentPushLite(context: Application) {
        if (disableUninstallReport()) {
            return
        }
        // Everything below, including the Android id lookup and the blocking network call, runs on
        // reportHandlerThread, so this method returns at once.
        reportHandler.post {
            // key -> attributionInfo
            val attributionInfo = JSONObject().apply {
                put("launch_trace_id", LaunchTrace.launchTraceId)
                put("pkgname", context.packageName)
                put("androidid", getAndroidId(context))
                put("event_name", "event_silent_push_lite")
            }
            val uploadContent = JSONObject().apply {
                put("attributionInfo", attributionInfo)
            }

            val batchItemJson = JSONObject().apply {
                put("applicationId", SDK_APPLICATION_ID)
                put("applicationName", SDK_APPLICATION_NAME)
                put("eventId", SDK_EVENT_ID)
                put("eventName", SDK_EVENT_NAME)
                // eventTime is whole seconds as a string, e.g. a clock reading of 12345678 ms
                // becomes "12345".
                put("eventTime", (System.currentTimeMillis() / 1000).toString())
                put("msgId", UUID.randomUUID().toString())
                put("uploadContent", uploadContent)
            }

            val batchBodyArray = JSONArray().apply {
                put(batchItemJson)
            }
            val bodyString = batchBodyArray.toString()

            // CONTENT-MD5 is taken over bodyString, the same text that finalBody sends, so the
            // digest describes the bytes actually posted.
            val headers = mutableMapOf(
                "cms-signature" to "hmac-sha1",
                "CONTENT-TYPE" to "application/json; charset=utf-8",
                "CONTENT-MD5" to MD5Utils.toMD5(bodyString),
                "DATE" to (System.currentTimeMillis() / 1000).toString()
            )

            // The method, MD5, content type, date and signature scheme are joined with newlines in
            // this fixed order; changing a header value after this point would leave Authorization
            // describing different values.
            val stringToSign = "POST\n" +
                "${headers["CONTENT-MD5"]}\n" +
                "${headers["CONTENT-TYPE"]}\n" +
                "${headers["DATE"]}\n" +
                headers["cms-signature"]

            // Authorization is added only after stringToSign is built, so it is not itself part of
            // the signed text.
            headers["Authorization"] = TraceShaUtils.sha1(stringToSign, "HMAC_SECRET_PLACEHOLDER")
            val finalBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), bodyString)

            val url = if (ApplicationUtils.isDebug(context)) {
                ATTR_UPLOAD_URL_DEV
            } else {
                ATTR_UPLOAD_URL_REL
            }

            AppsFlyerLogUtil.d("reportSilentPushLite url: $url content: $bodyString")
            postRequestWithRetry(
                url = url,
                headers = headers,
                body = finalBody
            )
        }
    }

    /**
     * post request with retry
     */
    @WorkerThread
    private fun postRequestWithRetry(
        url: String,
        headers: Map<String, String>,
        body: RequestBody,
        maxRetries: Int = 2
    ) {
        val client = OkHttpClient.Builder()
            .connectTimeout(5L, TimeUnit.SECONDS)
            .writeTimeout(5L, TimeUnit.SECONDS)
            .readTimeout(5L, TimeUnit.SECONDS)
            .build()

        val requestBuilder = Request.Builder()
            .url(url)
            .post(body)
            .apply {
                headers.forEach { (k, v) -> addHeader(k, v) }
            }

        val request = requestBuilder.build()
        // The range 0..maxRetries is inclusive, so the default of 2 gives up to three attempts,
        // made back to back with no delay.
        for (attempt in 0..maxRetries) {
            try {
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // A non-2xx response becomes an IOException so it takes the same retry
                        // path as a network failure.
                        throw IOException("Unexpected error ${response.code} ${response.message}")
                    }
                    // Returning inside use closes the response before leaving the method.
                    return
                }
            } catch (e: IOException) {
                // Only the final failed attempt is logged; exceptions other than IOException are
                // not caught here and end the posted task.
                if (attempt >= maxRetries) {
                    AppsFlyerLogUtil.e("reportSilentPushLite error: ${e.message}")
                    return
                }
            }
        }
    }

    @JvmField
    val reportHandlerThread = HandlerThread("appsFlyerReporter").apply {
        start()
    }

    @JvmField
    val reportHandler = Handler(reportHandlerThread.looper)
}
