/*
 * Immutable settings for one fingerprint run. Optional fields default to null, and initOAID
 * defaults to true.
 */
package com.landaren.platform.sdk.devicefp

data class Config(
    val appName: String,
    val deviceId: String,
    val platform: String,
    val env: Env,
    val sourceDeviceId: String? = null,
    val sdkVersion: String? = null,
    val initOAID: Boolean = true
)
