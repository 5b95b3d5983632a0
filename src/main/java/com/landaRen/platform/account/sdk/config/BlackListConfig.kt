/*
 * Wraps an optional manufacturer list, which is null when nothing is supplied.
 */
package com.landaren.platform.account.sdk.config

data class BlackListConfig(
    val disabledManufacturer: List<ManufacturerConfig>?
)
