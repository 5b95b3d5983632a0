/*
 * Holds an overall disabled flag plus optional lists of paths, status codes and modules.
 */
package com.landaren.platform.account.sdk.config

data class H5logConfig(
    val disabledUrlPaths: List<String>?,
    val disableStatusCode: List<Int>?,
    val disabled: Boolean,
    val disabledModules: List<String>?
)
