/*
 * Describes one manufacturer entry with a timeout and an optional list of disabled versions.
 */
package com.landaren.platform.account.sdk.config

data class ManufacturerConfig(
    val manufacturer: String,
    val timeout: Int,
    val disabledVersions: List<String>?
)
