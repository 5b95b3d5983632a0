/*
 * Mutable holder for one network sample; every field starts at zero, empty or false except
 * rtcVqcLevel, which starts at -1. The getters read fields under other names, such as rttLevel for
 * the delay level.
 */
package viewmodel

/**
 * One sample of the stream's network state, built from the cloud SDK's statistic info.
 */
class NetStateBean {
    var rttMs = 0L
    var renderFps = 0
    var decodeFps = 0
    var captureFps = 0
    var receiveFps = 0
    var receiveRateKbps = 0f
    var lossRatio = 0f
    var decodeTimeMs = 0L
    var separator = ""
    var latencyLevel = 0
    var rttLevel = 0
    var lossLevel = 0
    var targetDelay = ""
    var remotePort = ""
    var availableBandwidthKbps = 0L
    var badFps = false
    var rtcVqcLevel = -1
    var pingRttMs = 0L
    var traceDelayMs = 0L
    var frameRecvMs = 0L

    fun getDelayLevel(): Int = rttLevel

    /**
     * The lossLevel property already generates getLossLevel on the JVM, so this function needs
     * another JVM name.
     */
    @JvmName("lossLevelValue")
    fun getLossLevel(): Int = lossLevel

    fun isBadFps(): Boolean = badFps

    fun getRealFps(): Int = renderFps

    fun getBandwidthLevel(): Int = rtcVqcLevel
}
