/*
 * Builds the common property map attached to each logged event, covering device and OS details,
 * app and SDK versions, network state, storage and memory figures, device identifiers and
 * per-event values. Values are read fresh on every provide call, so each event reflects the device
 * state at that moment. The region option decides which advertising identifier is added. The event
 * context supplies the session id and a counter that orders events.
 */
package com.taptap.sdk.db.properties

import android.os.Build
import android.util.Log
import com.taptap.sdk.common.services.GidService
import com.taptap.sdk.db.EventContext
import com.taptap.sdk.db.TapDB
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.kit.internal.utils.NetworkUtil
import com.taptap.sdk.kit.internal.utils.OSUtil
import com.taptap.sdk.servicemanager.ServiceManager
import java.util.Locale
import java.util.UUID

/**
 * The options supply the context for device lookups plus the channel, region and game version
 * written into the map.
 */
class PredefinedProvider(private val options: TapTapSdkOptions) {


    /**
     * Looked up once per provider; when it is null, gid and tdid are stored as null values rather
     * than left out.
     */
    private val gidService: GidService? = ServiceManager.getService(GidService::class.java)

    /**
     * Returns a new mutable map on each call. getDeviceSize is read once per dimension, with index
     * 0 for width and index 1 for height. app_version falls back to the package version when
     * gameVersion is null or empty. event_index calls incrementAndGet on the context's shared
     * counter, so a counter at 4 gives this event 5 and the next call 6.
     */
    suspend fun provide(
        eventContext: EventContext,
        isAutomatically: Boolean
    ): Map<String, Any?> = hashMapOf(
        // 系统信息
        "os" to "Android",
        "dv" to DeviceUtils.getDeviceBrand(),
        "md" to DeviceUtils.getDeviceModel(),
        "install_uuid" to TapIdentifierUtil.getInstallUUID(),
        "width" to DeviceUtils.getDeviceSize(options.context)[0],
        "height" to DeviceUtils.getDeviceSize(options.context)[1],
        "sv" to DeviceUtils.getOS(),
        "provider" to DeviceUtils.getCarrier(options.context),

        // 当前应用版本号
        "app_version" to if (options.gameVersion.isNullOrEmpty()) DeviceUtils.getPackageVersion(options.context) else options.gameVersion,

        "sdk_version" to "4.5.9",
        "network_type" to NetworkUtil.getConnectedType(options.context),
        "mobile_type" to NetworkUtil.getNetworkType(options.context),
        "cpu" to DeviceUtils.getCPUAbi(),
        "rom" to DeviceUtils.getRemainingRomSize(),
        "ram" to DeviceUtils.getRemainingRamSize(options.context),
        "total_rom" to DeviceUtils.getDeviceTotalRom(options.context),
        "total_ram" to DeviceUtils.getDeviceTotalRam(options.context),
        "hardWare" to DeviceUtils.getCPUHardware(),
        "lang_system" to Locale.getDefault().language,
        "os_type" to DeviceUtils.getOSType(),
        "mos" to OSUtil.getCustomOS(Build.BRAND),
        "mosv" to OSUtil.getCustomOSVersion(Build.BRAND),
        "device_id5" to TapIdentifierUtil.getUniqueDeviceId(options.context),
        // 渠道号
        "channel" to options.channel,
        "device_id1" to DeviceUtils.getIMEI(options.context),
        "android_id" to TapIdentifierUtil.getAndroidID(options.context),
        "gid" to gidService?.getGid(),
        "tdid" to gidService?.getTdid(),
        /*
            国内上报 oaid，海外上报 device_id2 (GAID)
         */
        when (options.region) {
            // The when is used as a map entry, so it must cover every RegionType; CN adds oaid,
            // GLOBAL adds device_id2 holding the GAID, and an event never gets both.
            RegionType.CN -> {
                "oaid" to TapDB.getInstance().getOAID().also {
                    Log.i("PredefinedProvider","oaid: $it")
                }
            }
            RegionType.GLOBAL -> {
                "device_id2" to TapDB.getInstance().getGAID().also {
                    Log.i("PredefinedProvider","gaid: $it")
                }
            }
        },
        "open_id" to TapIdentifierUtil.getOpenId(),
        "android_id" to TapIdentifierUtil.getAndroidID(options.context),
        /*
            本条日志的唯一标示

         */
        "t_log_id" to UUID.randomUUID().toString(),
        "session_uuid" to eventContext.sessionId,
        "timestamp" to System.currentTimeMillis(),
        "event_index" to eventContext.eventIndex.incrementAndGet()
    ).also {
        // The flag is only added when true, so events logged by hand carry no is_automatically_log
        // key rather than a false value.
        if (isAutomatically) {
            it["is_automatically_log"] = isAutomatically
        }
    }
}
