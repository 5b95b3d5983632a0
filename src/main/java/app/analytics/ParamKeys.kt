package app.analytics

/**
 * Each value is the literal key string; several are lowercase run-together words, hence the
 * suppression.
 */
@Suppress("SpellCheckingInspection")
object ParamKeys {
    const val appId = "appid"
    //应用版本 App Version
    const val appVersion = "app_version"
    //App Package Name
    const val packageName = "pkgname"
    //事件时间戳 Event Timestamp
    const val eventTimestamp = "event_timestamp"
    //SDK类型 SDK type
    const val lib = "lib"
    //SDK版本 SDK version
    const val libVersion = "lib_version"
    //厂商信息 Manufacturer info
    const val manufacturer = "manufacturer"
    //系统版本 System Version
    const val osVersion = "osversion"
    /**
     * Kept apart from osversion; both keys exist with separate names.
     */
    const val androidVersion = "android_version"
    const val mac = "mac"
    //分辨率 Resolution
    const val resolution = "resolution"
    //网络类型 Network Type
    const val networkType = "network_type"
    //Android Android系统ID Android ID
    const val androidId = "androidid"
    //设备ID编号 Device ID
    const val deviceId = "deviceid"
    //是否是平板 Is Tablet
    const val isTablet = "istablet"
    const val deviceType = "devicetype"
    //设备型号 Device Model
    const val model = "model"
    const val os = "os"
    //系统语言 System Language
    const val language = "language"
    //屏幕亮度 Screen Brightness
    const val screenBrightness = "screen_brightness"
    //音量值 Volume
    const val audioVolume = "audio_volume"
    //陀螺仪运动数据 Gyroscope Data
    const val gyroData = "gyroData"
    //电量 Electricity
    const val electricityData = "electricityData"
    //用户代理 User-Agent
    const val userAgent = "ua"
    //付费方式 payment method
    const val paymentType = "paymentType"
}
