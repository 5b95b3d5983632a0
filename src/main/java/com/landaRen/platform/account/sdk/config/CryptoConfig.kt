/*
 * Groups a downgrade flag, a version threshold and an optional list of device models.
 */
package com.landaren.platform.account.sdk.config

data class CryptoConfig(
    val downgrade: Boolean,
    val disabledVersionsBelow: Int,
    val disabledDeviceModels: List<String>?
)
