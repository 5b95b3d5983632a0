package com.landaren.platform.h5log.sdk

/**
 * [BaseParams]
 * 整体状态公参类
 */
data class BaseParams constructor(
    /**
     * 客户端类型 REQUIRED
     */
    val clientType: String,
    /**
     * SDK 环境 OPTIONAL
     * e.g. prd
     */
    val sdkEnv: String,
    /**
     * SDK 版本号 REQUIRED
     * e.g. 2.2.0
     */
    val sdkVersion: String,
    /**
     * 业务线 OPTIONAL
     * e.g. 13
     */
    val appId: String,
    /**
     * 宿主 app 版本号 REQUIRED
     * e.g. 1.0.0
     */
    val appVersion: String,
    /**
     * 游戏业务 OPTIONAL
     * e.g. bh3_cn
     */
    val gameBiz: String,
    /**
     * 宿主 app 包名 REQUIRED
     */
    val packageName: String,
    /**
     * 当前设备指纹 device_fp REQUIRED
     * e.g. xxx
     */
    var deviceFp: String,
    /**
     * 设备的设备id OPTIONAL
     * e.g. xxx
     */
    val deviceId: String,
    /**
     * 设备信息设备型号 REQUIRED
     * e.g. HONOR
     */
    val deviceName: String,
    /**
     * 设备信息型号名 REQUIRED
     * e.g. HONOR 0BN-AL00
     */
    val deviceModel: String,
    /**
     * 设备信息 系统版本 REQUIRED
     * e.g. 8.1.0
     */
    val sysVersion: String
)
