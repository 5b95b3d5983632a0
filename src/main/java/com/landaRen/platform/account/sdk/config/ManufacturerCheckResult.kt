/*
 * Pairs a blacklist verdict with a timeout value for the caller.
 */
package com.landaren.platform.account.sdk.config

data class ManufacturerCheckResult(
    val inBlackList: Boolean,
    val timeout: Int
)
