/*
 * A single registry that maps report field names to InfoCollector instances. AerialCollector looks
 * pieces up here by the names in ReportConfig.allowedFields, runs every entry when all fields are
 * allowed, and seeds its params map with these keys.
 */
package app.analytics2

import app.analytics.InfoCollector
import device.info.AndroidIdPiece
import device.info.AndroidVersionPiece
import device.info.AppVersionPiece
import device.info.AudioVolumePiece
import device.info.DeviceIdPiece
import device.info.DeviceTypePiece
import device.info.ElectricityDataPiece
import device.info.GyroDataPiece
import device.info.IsTabletPiece
import device.info.LanguagePiece
import device.info.LibPiece
import device.info.LibVersionPiece
import device.info.MacPiece
import device.info.ManufacturerPiece
import device.info.ModelPiece
import device.info.NetworkTypePiece
import device.info.OsPiece
import device.info.OsVersionPiece
import device.info.PackageNamePiece
import device.info.ResolutionPiece
import device.info.ScreenBrightnessPiece
import device.info.UserAgentPiece

object CollectorHolder {
    /**
     * Built once, when the object is first used; each collector is a single instance shared by
     * every AerialCollector.
     */
    val collectors: HashMap<String, InfoCollector> = HashMap<String, InfoCollector>().apply {
        put("manufacturer", ManufacturerPiece())
        put("os", OsPiece())
        put("android_version", AndroidVersionPiece())
        put("pkgname", PackageNamePiece())
        put("lib", LibPiece())
        put("lib_version", LibVersionPiece())
        put("osversion", OsVersionPiece())
        put("model", ModelPiece())
        put("devicetype", DeviceTypePiece())
        put("ua", UserAgentPiece())
        put("app_version", AppVersionPiece())
        // AerialCollector falls back on this value for deviceid when the OAID or GAID cannot be
        // used.
        put("androidid", AndroidIdPiece())
        put("istablet", IsTabletPiece())
        // This piece's output is kept as the deviceid unless it is null, empty or "Unknown".
        put("deviceid", DeviceIdPiece())
        put("resolution", ResolutionPiece())
        put("screen_brightness", ScreenBrightnessPiece())
        put("audio_volume", AudioVolumePiece())
        put("electricityData", ElectricityDataPiece())
        put("gyroData", GyroDataPiece())
        put("language", LanguagePiece())
        put("mac", MacPiece())
        put("network_type", NetworkTypePiece())
    }
}
