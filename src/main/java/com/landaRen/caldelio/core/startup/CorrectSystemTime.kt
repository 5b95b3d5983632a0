/*
 * Keeps a server-derived clock for when the device time is far off. correctTimeWithServer fetches
 * a server millisecond timestamp synchronously and, when it differs from the local clock by more
 * than five minutes, stores it together with the elapsedRealtime at that moment.
 * getCorrectedSystemTime then adds the time elapsed since that capture to the stored timestamp and
 * formats it as a UTC string, or falls back to BaseUtils2's timestamp if no correction was stored.
 */
package com.landaren.caldelio.core.startup

import android.app.Application
import android.os.SystemClock

import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.acc.AccTrackManager
import com.landaren.caldelio.core.event.IServiceInfo
import com.landaren.caldelio.upload.base.network.BaseRequest
import com.landaren.caldelio.upload.base.network.HttpMethod

import upload2.UploadClient

import com.landaren.caldelio.upload.base.network.RequestBuilder

import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs

import app.util3.BaseUtils2

class CorrectSystemTime {
    companion object {
        private const val TAG = "CorrectSystemTime"
        // 默认无校准时间
        private const val NO_CORRECTED_DEFAULT_TIME = -1L
        // 服务端时间校准阈值
        private const val SERVER_ERROR_THRESHOLD = 300000
        // 用于校准系统时间的服务端时间戳
        @Volatile
        private var correctedStartTime = NO_CORRECTED_DEFAULT_TIME
        // 初始化correctedStartTime时 对应的elapseRealTime毫秒数
        @Volatile
        private var startTickTime = NO_CORRECTED_DEFAULT_TIME

        fun correctTimeWithServer(app: Application) {
            val requestBuilder = RequestBuilder().apply {
                // The endpoint is the environment base URL for the current internal area with
                // "_ts" appended.
                uri = URI.create(IServiceInfo.switchEnv(Caldelio.internalArea.value) + "_ts")
                method = HttpMethod.GET
            }

            val timeRequest = BaseRequest<RequestBuilder>().apply {
                setPayload(requestBuilder)
            }

            val correctTimeResult =
                UploadClient.getInstance().getSync(app, timeRequest, CorrectTimeResultParser())

            if (correctTimeResult != null) {
                // runCatching swallows failures such as a milliTs string that toLong cannot parse,
                // leaving any earlier correction in place.
                runCatching {
                    if (correctTimeResult.code == 0) {
                        val serverMilliTs = correctTimeResult.milliTs.toLong()
                        // 仅接受13位的毫秒时间戳
                        if (serverMilliTs in 1000000000000..9999999999999) {
                            // Within the threshold the stored values are left unchanged, so the
                            // device clock stays in use unless an earlier correction exists.
                            if (abs(System.currentTimeMillis() - serverMilliTs) > SERVER_ERROR_THRESHOLD) {
                                // elapsedRealtime counts from boot and is not moved when the wall
                                // clock is changed, so it anchors the offset.
                                startTickTime = SystemClock.elapsedRealtime()
                                correctedStartTime = serverMilliTs
                            }
                        } else {
                            AccTrackManager.report("correct_server_time_error", null, null, null)
                        }
                    }
                }
            }
        }

        fun getCorrectedSystemTime(): String {
            return try {
                if (correctedStartTime == NO_CORRECTED_DEFAULT_TIME) {
                    return BaseUtils2.getUtcTimestamp()
                }
                // Example: stored 1700000000000 at tick 50000, now tick 80000 gives 1700000030000.
                val correctedCurrentTime = correctedStartTime + (SystemClock.elapsedRealtime() - startTickTime)
                val simpleDateFormat = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'", Locale.ENGLISH).apply {
                    timeZone = TimeZone.getTimeZone("GMT")
                }
                simpleDateFormat.format(Date(correctedCurrentTime))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
