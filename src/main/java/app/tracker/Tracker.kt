/*
 * Holds process-wide tracking state: the config, shared device, user and version info, a data
 * provider, a JSON parser, an optional listener, and a TrackEmitter that stores and sends points.
 * init must run first. It validates the config, creates the emitter and fills commonInfo from the
 * device, the config and the provider. track always notifies the listener, but it passes the point
 * to the emitter only after init and only when realTrack is true. flushThrottled asks the emitter
 * to send everything, at most once every three seconds.
 */
package app.tracker

import android.content.Context
import android.os.Build
import app.track2.TrackUploader
import app.util2.AppContextHolder
import app.util2.DeviceIdProvider
import app.util2.JsonParser2
import app.util2.SoraDeviceUtil
import app.util2.ViewUtils2
import com.landaren.sora.tracker.entities.DeviceInfo
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UserInfo
import com.landaren.sora.tracker.entities.VersionInfo
import track.executor.TrackLogger

object Tracker {

    var commonInfo = CommonInfo()
    var trackConfig: TrackConfig? = null
        private set
    private var emitter: TrackEmitter? = null
    var dataProvider: DataProvider? = null
        private set
    var jsonParser: JsonParser2? = null
    private var listener: TrackListener? = null
    var lastTrackTime = 0L

    fun createBuilder(): TrackPointBuilder = TrackPointBuilder(this)

    /**
     * Fields are checked in order and only the first blank one is reported; init calls this before
     * anything else, so an invalid config throws and leaves the tracker uninitialized.
     */
    private fun validateConfig(config: TrackConfig) {
        when {
            config.logUrl.isBlank() -> throw IllegalArgumentException("logurl cannot be blank")
            config.logKey.isBlank() -> throw IllegalArgumentException("logKey cannot be blank")
            config.logVersion.isBlank() -> throw IllegalArgumentException("logVersion cannot be blank")
            config.clientVersion.isBlank() -> throw IllegalArgumentException("clientVersion cannot be blank")
        }
    }

    fun init(context: Context, trackConfig: TrackConfig, dataProvider: DataProvider, trackRequest: TrackUploader, jsonParser: JsonParser2? = null,
             otherDatabaseName: String? = null
    ) {
        validateConfig(trackConfig)
        // A non-null emitter is the only thing isInitialized checks.
        emitter = TrackEmitter(context, trackRequest, otherDatabaseName)
        // dataProvider is assigned before commonInfo is built, so the provider reads inside the
        // apply block see it.
        this.dataProvider = dataProvider
        this.trackConfig = trackConfig
        commonInfo.deviceInfo = DeviceInfo().apply {
            platform = "Android"
            systemInfo = "Android " + Build.VERSION.RELEASE
            deviceName = SoraDeviceUtil.deviceName
            deviceId = DeviceIdProvider.getDeviceId(context)
            deviceModel = Build.MODEL
            // Both CPS fields take registerCps, and the empty-string fallback applies only if
            // dataProvider is null.
            registerCPS = this@Tracker.dataProvider?.registerCps ?: ""
            cps = this@Tracker.dataProvider?.registerCps ?: ""
            bundleId = context.packageName
            isp = AppContextHolder.getIsp(context)
            sciX = ViewUtils2.getScreenWidth()
            sciY = ViewUtils2.getScreenHeight()
        }
        commonInfo.versionInfo = VersionInfo().apply {
            clientVersion = trackConfig.clientVersion
            logVersion = trackConfig.logVersion
        }
        commonInfo.userInfo = UserInfo().apply { accountId = dataProvider.accountId }
        this.jsonParser = jsonParser
    }

    private fun isInitialized(): Boolean {
        val isInitialized = emitter != null
        if (!isInitialized) {
            TrackLogger.error("Tracker not init！")
        }
        return isInitialized
    }


    fun peekCommonInfo(): CommonInfo {
        return commonInfo
    }

    /**
     * 限流flush 3秒
     */
    fun flushThrottled() {
        // Example: after a flush at 10000 ms, a call at 12000 ms gives 2000 < 3000 and returns; a
        // call at 13000 ms flushes and sets lastTrackTime to 13000. The timestamp advances even
        // when emitter is still null.
        if (System.currentTimeMillis() - lastTrackTime < 3000) return
        lastTrackTime = System.currentTimeMillis()
        emitter?.flushPoints()
    }

    fun setListener(listener: TrackListener) {
        this.listener = listener
    }

    fun track(trackPointInfo: TrackPointInfo, emitterConfig: TrackEmitter.EmitterConfig) {
        // The listener hears every point, even before init or when realTrack is false.
        listener?.onTrack(trackPointInfo)
        if (trackConfig == null) return
        if (!isInitialized()) return
        // With realTrack false, points are reported to the listener but never stored or sent.
        if (trackConfig?.realTrack == false) return
        emitter?.trackPoint(trackPointInfo, emitterConfig)
    }

    data class TrackConfig(val realTrack: Boolean,
                           val logUrl: String,
                           val logKey: String,
                           val logVersion: String,
                           val clientVersion: String,
                           val eventType: EventType,
                           val reportApplication: ReportApplication) {

        override fun toString(): String =
                "Config(realTrack=$realTrack, logUrl=$logUrl, logKey=$logKey, logVersion=$logVersion" +
                        ", clientVersion=$clientVersion, eventType=$eventType, reportApplication=$reportApplication)"

    }

    /**
     * init fills these fields; they stay null until it runs.
     */
    class CommonInfo(@Suppress("MemberVisibilityCanBePrivate") var deviceInfo: DeviceInfo? = null,
                     var userInfo: UserInfo? = null,
                     var versionInfo: VersionInfo? = null
    )

    @Suppress("MemberVisibilityCanBePrivate")
    interface DataProvider {
        val registerCps: String
        // 设置 accountID
        val accountId: String
        val extraData: Map<String, String>
    }

    interface TrackListener {
        fun onTrack(trackInfo: TrackPointInfo)
    }
}
