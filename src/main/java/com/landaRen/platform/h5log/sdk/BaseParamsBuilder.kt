package com.landaren.platform.h5log.sdk

/**
 * Fields are written only through the chained setters, each of which returns this builder. build()
 * checks nothing, so a REQUIRED field that was never set reaches BaseParams as an empty string;
 * only clientType starts at "2". The builder keeps its values after build(), so a second call
 * yields another BaseParams with the same fields.
 */
class BaseParamsBuilder {
    /**
     * 客户端类型 REQUIRED
     */
    var clientType: String = "2"
        /**
         * The private setter keeps writes on the chained methods; the same holds for every field
         * below.
         */
        private set

    /**
     * SDK 环境 OPTIONAL
     * e.g. prd
     */
    var sdkEnv: String = ""
        private set

    /**
     * SDK 版本号 REQUIRED
     * e.g. 2.2.0
     */
    var sdkVersion: String = ""
        private set

    /**
     * 业务线 OPTIONAL
     * e.g. 13
     */
    var appId: String = ""
        private set

    /**
     * 宿主 app 版本号 REQUIRED
     * e.g. 1.0.0
     */
    var appVersion: String = ""
        private set

    /**
     * 游戏业务 OPTIONAL
     * e.g. bh3_cn
     */
    var gameBiz: String = ""
        private set

    /**
     * 宿主 app 包名 REQUIRED
     */
    var packageName: String = ""
        private set

    /**
     * 当前设备指纹 device_fp REQUIRED
     * e.g. xxx
     */
    var deviceFp: String = ""
        private set

    /**
     * 设备的设备id OPTIONAL
     * e.g. xxx
     */
    var deviceId: String = ""
        private set

    /**
     * 设备信息设备型号 REQUIRED
     * e.g. HONOR
     */
    var deviceName: String = ""
        private set

    /**
     * 设备信息型号名 REQUIRED
     * e.g. HONOR 0BN-AL00
     */
    var deviceModel: String = ""
        private set

    /**
     * 设备信息 系统版本 REQUIRED
     * e.g. 8.1.0
     */
    var sysVersion: String = ""
        private set

    /**
     * 客户端类型 REQUIRED
     * @param clientType ClientType
     */
    fun clientType(clientType: String) = apply {
        // Any string is accepted, including an empty one, which replaces the default "2".
        this.clientType = clientType
    }

    /**
     * SDK 环境 OPTIONAL
     * @param sdkEnv SdkEnvType
     */
    fun sdkEnv(sdkEnv: String) = apply {
        this.sdkEnv = sdkEnv
    }

    /**
     * SDK 版本号 REQUIRED
     * @param sdkVersion SDK 版本号
     */
    fun sdkVersion(sdkVersion: String) = apply {
        this.sdkVersion = sdkVersion
    }

    /**
     * 业务线 OPTIONAL
     * @param appId 业务线
     */
    fun appId(appId: String) = apply {
        this.appId = appId
    }

    /**
     * 宿主 app 版本号 REQUIRED
     * @param appVersion 宿主 app 版本号
     */
    fun appVersion(appVersion: String) = apply {
        this.appVersion = appVersion
    }

    /**
     * 游戏业务 OPTIONAL
     * @param gameBiz 游戏业务
     */
    fun gameBiz(gameBiz: String) = apply {
        this.gameBiz = gameBiz
    }

    /**
     * 宿主 app 包名 REQUIRED
     * @param packageName 宿主 app 包名
     */
    fun packageName(packageName: String) = apply {
        this.packageName = packageName
    }

    /**
     * 当前设备指纹 device_fp REQUIRED
     * @param deviceFp 当前设备指纹
     */
    fun deviceFp(deviceFp: String) = apply {
        // Stored as given; BaseParams declares deviceFp as a var, so the built object's value can
        // still change after build().
        this.deviceFp = deviceFp
    }

    /**
     * 设备的设备id OPTIONAL
     * @param deviceId 设备id
     */
    fun deviceId(deviceId: String) = apply {
        this.deviceId = deviceId
    }

    /**
     * 设备信息设备型号 REQUIRED
     * @param deviceName 设备型号
     */
    fun deviceName(deviceName: String) = apply {
        this.deviceName = deviceName
    }

    /**
     * 设备信息型号名 REQUIRED
     * @param deviceModel 设备型号名
     */
    fun deviceModel(deviceModel: String) = apply {
        this.deviceModel = deviceModel
    }

    /**
     * 设备信息 系统版本 REQUIRED
     * @param sysVersion 系统版本
     */
    fun sysVersion(sysVersion: String) = apply {
        this.sysVersion = sysVersion
    }

    /**
     * build
     *
     * @return BaseParams
     */
    fun build() = BaseParams(
        clientType = clientType,
        sdkEnv = sdkEnv,
        sdkVersion = sdkVersion,
        appId = appId,
        appVersion = appVersion,
        gameBiz = gameBiz,
        packageName = packageName,
        deviceFp = deviceFp,
        deviceId = deviceId,
        deviceName = deviceName,
        deviceModel = deviceModel,
        sysVersion = sysVersion
    )
}
