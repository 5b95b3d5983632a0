/*
 * Collects per-sample stream metrics into one NET_STATE report body. Each update call adds to five
 * running sums (delay, the three frame rates and bitrate), lowers the minimums, raises bitrate_max
 * and adds frame loss. It overwrites every other field with that sample's value. average must be
 * called once, after the last update, to turn the sums into means.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * The NET_STATE report of one 60 s window. update adds a sample of the stream metrics; average
 * turns the sums into means just before the report is sent. Minimums start at MAX_VALUE and the
 * bitrate maximum at MIN_VALUE, so a field still at its start value saw no sample.
 */
@Keep
class TrackNetState : CommonTrackBodyInfo() {
    var delay = 0f
    var client_fps = 0
    var decoding_fps = 0
    var server_fps = 0
    var bitrate = 0L
    var client_min_fps = Int.MAX_VALUE
    var decoding_min_fps = Int.MAX_VALUE
    var server_min_fps = Int.MAX_VALUE
    var bitrate_min = Long.MAX_VALUE
    var bitrate_max = Long.MIN_VALUE
    /**
     * Summed in update but not divided in average, so the report carries the window's total loss.
     */
    var frame_loss = 0
    var serial = 0L
    var resolution = ""
    var code_rate = 0
    var sync_count: Any? = null
    var multiplier = 0
    var exchange_type = 0
    var error_code = 0
    var source_type = 0
    var order_status = 0
    var pay_status: Any? = null
    var cache_version = 0
    var cache_time = 0
    var loss_packet = ""
    var exception_packet = ""
    var long_frame = ""
    var total_time_count = 0
    var display_mode = 0
    /**
     * Number of update calls. average divides by it and returns early at zero, leaving the sums at
     * 0 instead of dividing by zero.
     */
    var sample_count = 0
    var rich_tap_intensity: MutableSet<Int>? = null

    fun update(
        delay: Float, serial: Long, clientFps: Int, decodingFps: Int, serverFps: Int, frameLoss: Int,
        resolution: String, codeRate: Int, syncCount: Any?, multiplier: Int, exchangeType: Int,
        errorCode: Int, sourceType: Int, orderStatus: Int, payStatus: Any?, cacheVersion: Int,
        cacheTime: Int, bitrate: Long, lossPacket: String, exceptionPacket: String, longFrame: String,
        totalTimeCount: Int, displayMode: Int
    ) {
        sample_count++
        this.delay += delay
        client_fps += clientFps
        decoding_fps += decodingFps
        server_fps += serverFps
        this.bitrate += bitrate
        client_min_fps = minOf(client_min_fps, clientFps)
        decoding_min_fps = minOf(decoding_min_fps, decodingFps)
        server_min_fps = minOf(server_min_fps, serverFps)
        bitrate_min = minOf(bitrate_min, bitrate)
        bitrate_max = maxOf(bitrate_max, bitrate)
        frame_loss += frameLoss
        this.serial = serial
        this.resolution = resolution
        code_rate = codeRate
        sync_count = syncCount
        this.multiplier = multiplier
        exchange_type = exchangeType
        error_code = errorCode
        source_type = sourceType
        order_status = orderStatus
        pay_status = payStatus
        cache_version = cacheVersion
        cache_time = cacheTime
        loss_packet = lossPacket
        exception_packet = exceptionPacket
        long_frame = longFrame
        total_time_count = totalTimeCount
        display_mode = displayMode
    }

    /**
     * sample_count is not reset, so a second call would divide the already averaged values again.
     */
    fun average() {
        if (sample_count == 0) return
        delay /= sample_count
        // Integer fields truncate: frame rates 60, 59 and 59 sum to 178, and 178 / 3 gives 59.
        // delay is a Float and keeps its fraction.
        client_fps /= sample_count
        decoding_fps /= sample_count
        server_fps /= sample_count
        bitrate /= sample_count
    }

    override fun toString(): String =
        "TrackNetState(samples=$sample_count, delay=$delay, client_fps=$client_fps, bitrate=$bitrate)"
}
